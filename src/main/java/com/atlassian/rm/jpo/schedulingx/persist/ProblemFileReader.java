/*
 * Rebuilds a roadmap problem description from a text file whose blocks of non-blank lines are, in
 * order, episodes, group types, resources and backlog items. read loads the lines, partition
 * splits them into blocks, and one builder method per section turns each line into an entry whose
 * id is its position within its block. The groups builder consumes two blocks, group types and
 * then resources. A file with fewer than four blocks fails with an index error when a missing
 * block is requested, and tokens that must be numbers fail with a NumberFormatException.
 */
package com.atlassian.rm.jpo.schedulingx.persist;

import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescription;
import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescriptionItemType;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultBacklogDescription;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultGroupsDescription;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultRoadmapProblemDescription;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultTimePlanDescription;
import com.atlassian.rm.jpo.schedulingx.generate.GroupsDescription;
import com.atlassian.rm.jpo.schedulingx.generate.GroupsDescriptionGroupType;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemDescription;
import com.atlassian.rm.jpo.schedulingx.generate.TimePlanDescription;
import com.google.common.base.CharMatcher;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.google.common.primitives.Floats;
import com.google.common.primitives.Ints;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads a problem definition from a file.<br>
 * <br>
 * The problem file is partitioned in purely white-space containing lines.<br>
 * Partition 1:<br>
 * <strong>P_episodes * P_dims</strong><br>
 * start_time end_time start_gap<br>
 * ... repeat ...<br>
 * <br>
 * Partition 2:<br>
 * <strong>N_groups * M_dims</strong><br>
 * group_type<br>
 * ... repeat ...<br>
 * <br>
 * Partition 3:<br>
 * <strong>N_slots * M_dims</strong><br>
 * group_id slot_count<br>
 * ... repeat ...<br>
 * <br>
 * Partition 4:<br>
 * <strong>N_items * K_dims</strong><br>
 * item_type parent_id episode_id estimate<br>
 * ... repeat ...
 * <br>
 */
public class ProblemFileReader {

    public static RoadmapProblemDescription read(final File file) throws IOException {

        // The whole file is held in memory before parsing.
        final List<String> lines = Files.readLines(file, StandardCharsets.UTF_8);
        final List<List<String>> partitions = partition(lines);

        // The three builders read separate blocks, so their call order does not change the result.
        final TimePlanDescription timePlanDescription = createTimePlanDescription(partitions);
        final GroupsDescription groupsDescription = createGroupsDescription(partitions);
        final BacklogDescription backlogDescription = createBacklogDescription(partitions);

        return new DefaultRoadmapProblemDescription.Builder()
            .withTimePlanDescription(timePlanDescription)
            .withGroupsDescription(groupsDescription)
            .withBacklogDescription(backlogDescription)
            .build();
    }

    private static TimePlanDescription createTimePlanDescription(final List<List<String>> partitions) {
        final DefaultTimePlanDescription.Builder description = new DefaultTimePlanDescription.Builder();

        // Each line's index is used as the episode id. Splitting on single whitespace characters
        // keeps empty tokens, so a leading space or two spaces in a row shift the later fields.
        for (int i = 0; i < partitions.get(0).size(); i++) {
            final List<String> tokens =
                    Lists.newArrayList(Splitter.on(CharMatcher.WHITESPACE).split(partitions.get(0).get(i)));

            // Start, end and gap are all optional: a token that is not an integer becomes absent
            // instead of failing.
            description.addEpisode(
                    i,
                    Optional.fromNullable(Ints.tryParse(tokens.get(0))),
                    Optional.fromNullable(Ints.tryParse(tokens.get(1))),
                    Optional.fromNullable(Ints.tryParse(tokens.get(2)))
            );
        }

        return description.build();
    }

    private static BacklogDescription createBacklogDescription(final List<List<String>> partitions) {
        final DefaultBacklogDescription.Builder description = new DefaultBacklogDescription.Builder();

        for (int i = 0; i < partitions.get(3).size(); i++) {
            final List<String> tokens =
                    Lists.newArrayList(Splitter.on(CharMatcher.WHITESPACE).split(partitions.get(3).get(i)));

            // The type code must parse or the read fails; parent, episode and estimate may be
            // non-numeric, which makes them absent.
            description.addItem(i, BacklogDescriptionItemType.fromIntCode(Integer.parseInt(tokens.get(0))))
                    .setParent(i, Optional.fromNullable(Ints.tryParse(tokens.get(1))))
                    .setEpisode(i, Optional.fromNullable(Ints.tryParse(tokens.get(2))));
            // An estimate that does not parse as a float is simply not set.
            final Float estimate = Floats.tryParse(tokens.get(3));
            if (estimate != null) {
                description.setEstimate(i, estimate);
            }
        }

        return description.build();
    }

    private static GroupsDescription createGroupsDescription(final List<List<String>> partitions) {
        final DefaultGroupsDescription.Builder groupsDescription = new DefaultGroupsDescription.Builder();

        for (int i = 0; i < partitions.get(1).size(); i++) {
            final List<String> tokens =
                Lists.newArrayList(Splitter.on(CharMatcher.WHITESPACE).split(partitions.get(1).get(i)));

            // Group type codes must be integers; fromIntCode turns the code into a type.
            groupsDescription.addGroup(i, GroupsDescriptionGroupType.fromIntCode(Integer.parseInt(tokens.get(0))));
        }

        for (int i = 0; i < partitions.get(2).size(); i++) {
            final List<String> tokens =
                    Lists.newArrayList(Splitter.on(CharMatcher.WHITESPACE).split(partitions.get(2).get(i)));

            // Each resource line gives its group id, which must be an integer, and its slot count
            // as a float; the line index becomes the resource id.
            groupsDescription.addResource(i, Integer.parseInt(tokens.get(0)), Float.parseFloat(tokens.get(1)));
        }

        return groupsDescription.build();
    }

    /**
     * Separate the lines to blocks of non-empty lines.
     */
    private static List<List<String>> partition(List<String> lines) {
        final List<List<String>> partitions = Lists.newArrayList();
        List<String> partition = Lists.newArrayList();

        for (String line : lines) {
            // A line of only whitespace counts as blank, and runs of blank lines never produce an
            // empty block, so extra blank lines between blocks are harmless.
            if (!line.trim().isEmpty()) {
                partition.add(line);

            } else {
                if (!partition.isEmpty()) {
                    partitions.add(partition);
                    partition = Lists.newArrayList();
                }
            }
        }

        // keep the last block when the file does not end with a blank line
        if (!partition.isEmpty()) {
            partitions.add(partition);
        }

        return partitions;
    }

    public static void main(String[] args) throws IOException {
        // Reads the file that ProblemFileWriter.main writes, relative to the working directory.
        RoadmapProblemDescription result = read(new File("./test"));
        System.out.println(result);
    }
}
