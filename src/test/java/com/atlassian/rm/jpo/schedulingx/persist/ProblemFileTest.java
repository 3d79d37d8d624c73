/*
 * Writes a problem description to a temporary file with ProblemFileWriter, reads it back with
 * ProblemFileReader and compares selected values. The description mixes present and absent
 * optional values, a fractional resource availability, parent and episode links and an item with
 * no estimate.
 */
package com.atlassian.rm.jpo.schedulingx.persist;

import static org.assertj.core.api.Assertions.assertThat;

import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescriptionItemType;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultBacklogDescription;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultGroupsDescription;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultRoadmapProblemDescription;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultTimePlanDescription;
import com.atlassian.rm.jpo.schedulingx.generate.GroupsDescriptionGroupType;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemDescription;
import com.google.common.base.Optional;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProblemFileTest
{
    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so the file needs no
     * cleanup.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Absent values (an estimate among them), fractional numbers and parent and episode links survive the round trip.
     */
    @Test
    public void writtenProblemIsReadBackUnchanged() throws Exception
    {
        // Episode 0 has start 0, end 20 and no start gap, and episode 1 has only a start gap of 3.
        // Resource 0 is in group 1 with 37.5 and resource 1 in group 0 with 40. Item 0 is in
        // episode 1, item 1 is a child of item 0, and item 3 has no estimate.
        final RoadmapProblemDescription written = new DefaultRoadmapProblemDescription.Builder()
                .withTimePlanDescription(new DefaultTimePlanDescription.Builder()
                        .addEpisode(0, Optional.of(0), Optional.of(20), Optional.<Integer>absent())
                        .addEpisode(1, Optional.<Integer>absent(), Optional.<Integer>absent(), Optional.of(3)).build())
                .withGroupsDescription(new DefaultGroupsDescription.Builder()
                        .addGroup(0, GroupsDescriptionGroupType.Structured).addGroup(1, GroupsDescriptionGroupType.Unstructured)
                        .addResource(0, 1, 37.5f).addResource(1, 0, 40f).build())
                .withBacklogDescription(new DefaultBacklogDescription.Builder()
                        .addItem(0, BacklogDescriptionItemType.StructuredItem).setEstimate(0, 12.25f).setEpisode(0, Optional.of(1))
                        .addItem(1, BacklogDescriptionItemType.SubStructuredItem).setEstimate(1, 3f).setParent(1, Optional.of(0))
                        .addItem(2, BacklogDescriptionItemType.UnstructuredItem).setEstimate(2, 1000f)
                        .addItem(3, BacklogDescriptionItemType.UnstructuredItem).build())
                .build();
        final File file = folder.newFile("problem");

        // Write and read use the same file, so the read sees exactly what the write left.
        ProblemFileWriter.write(written, file);
        final RoadmapProblemDescription read = ProblemFileReader.read(file);

        assertThat(read.getEpisodeCount()).isEqualTo(2);
        // Absent values must come back absent and present ones with their values.
        assertThat(read.getEndTime(0)).isEqualTo(Optional.of(20));
        assertThat(read.getStartTime(1)).isEqualTo(Optional.absent());
        assertThat(read.getStartGap(1)).isEqualTo(Optional.of(3));
        assertThat(read.getGroupType(1)).isEqualTo(GroupsDescriptionGroupType.Unstructured);
        assertThat(read.getGroupForResource(0)).isEqualTo(1);
        // Exact float equality holds here since 37.5, 12.25 and 1000 are all exactly representable
        // in binary.
        assertThat(read.getSlotAvailabilityOfResource(0)).isEqualTo(37.5f);
        assertThat(read.getType(1)).isEqualTo(BacklogDescriptionItemType.SubStructuredItem);
        assertThat(read.getParentForItem(1)).isEqualTo(Optional.of(0));
        assertThat(read.getAssignedEpisode(0)).isEqualTo(Optional.of(1));
        // Item 2 was never given an episode.
        assertThat(read.getAssignedEpisode(2)).isEqualTo(Optional.absent());
        assertThat(read.getEstimate(0)).isEqualTo(Optional.of(12.25f));
        assertThat(read.getEstimate(2)).isEqualTo(Optional.of(1000f));
        assertThat(read.getEstimate(3)).isEqualTo(Optional.absent());
    }
}
