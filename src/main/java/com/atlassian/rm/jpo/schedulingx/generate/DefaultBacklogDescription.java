/*
 * Stores a backlog description as four maps keyed by item index: type, assigned episode, estimate
 * and parent. The Builder fills these maps and build() hands them to the description. Lookups for
 * an index without an entry give absent Optionals, or null from getType. The sub-task set is not
 * stored but derived from the parent map.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default implementation of a {@link BacklogDescription} via a Builder
 */
@Immutable
public class DefaultBacklogDescription implements BacklogDescription
{
    private final Map<Integer, BacklogDescriptionItemType> typeMap;
    private final Map<Integer, Integer> episodeMap;
    private final Map<Integer, Float> estimateMap;
    private final Map<Integer, Integer> parentMap;

    private DefaultBacklogDescription(final Map<Integer, BacklogDescriptionItemType> typeMap, final Map<Integer,
            Integer> episodeMap,
                               final Map<Integer, Float> estimateMap, final Map<Integer, Integer> parentMap)
    {
        this.typeMap = typeMap;
        this.episodeMap = episodeMap;
        this.estimateMap = estimateMap;
        this.parentMap = parentMap;
    }

    @Override
    public int getItemCount()
    {
        // Counts distinct item indexes, not the highest index plus one. Adding items 0, 1 and 3
        // gives a count of 3, so a loop over 0..2 gets null for index 2 and never reaches item 3.
        return typeMap.size();
    }

    @Override
    public BacklogDescriptionItemType getType(final int itemIndex)
    {
        return typeMap.get(itemIndex);
    }

    @Override
    public Optional<Integer> getAssignedEpisode(final int itemIndex)
    {
        return Optional.fromNullable(episodeMap.get(itemIndex));
    }

    @Override
    public Optional<Float> getEstimate(final int itemIndex)
    {
        return Optional.fromNullable(estimateMap.get(itemIndex));
    }

    @Override
    public Optional<Integer> getParentForItem(final int itemIndex)
    {
        return Optional.fromNullable(parentMap.get(itemIndex));
    }

    @Override
    public Set<Integer> getSubTaskIndicesForParent(final int itemIndex)
    {
        final Integer parent = itemIndex;

        // Returns a filtered view of the parent map's keys. For parents {1→0, 2→0, 4→3}, index 0
        // yields {1, 2}, and an index with no children yields an empty set.
        return Maps.filterEntries(parentMap, new Predicate<Map.Entry<Integer, Integer>>()
        {
            @Override
            public boolean apply(final Map.Entry<Integer, Integer> parentEntry)
            {
                return parent.equals(parentEntry.getValue());
            }
        }).keySet();

    }

    public static class Builder
    {
        private Map<Integer, BacklogDescriptionItemType> types = Maps.newHashMap();
        private Map<Integer, Integer> episodes = Maps.newHashMap();
        private Map<Integer, Float> estimates = Maps.newHashMap();
        private Map<Integer, Integer> parents = Maps.newHashMap();

        /**
         * Adding an index twice keeps the last type; setEstimate overwrites the same way.
         */
        public Builder addItem(int index, BacklogDescriptionItemType type)
        {
            types.put(index, type);
            return this;
        }

        /**
         * An absent parent leaves any earlier parent for this index in place instead of clearing
         * it; setEpisode behaves the same.
         */
        public Builder setParent(int index, Optional<Integer> parent)
        {
            if (parent.isPresent())
            {
                parents.put(index, parent.get());
            }
            return this;
        }

        public Builder setEstimate(int index, float estimate)
        {
            estimates.put(index, estimate);
            return this;
        }

        public Builder setEpisode(int index, Optional<Integer> episodeIndex)
        {
            if (episodeIndex.isPresent())
            {
                episodes.put(index, episodeIndex.get());
            }
            return this;
        }

        public DefaultBacklogDescription build()
        {
            return new DefaultBacklogDescription(types, episodes, estimates, parents);
        }
    }
}
