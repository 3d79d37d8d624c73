/*
 * Holds a stream's ordered list of episodes and the IDs of groups that may be assigned to it. The
 * constructor requires a non-empty episode list whose first episode has a fixed start time, and
 * exposes the list and group IDs as read-only views. Lookups go by episode id: getEpisode returns
 * the matching episode, and isEpisodeStrictlyBefore compares list positions to tell whether one
 * episode leads into another with no fixed start in between.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time;

import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IEpisodeStream} implementation.
 */
@Immutable
public class EpisodeStream implements IEpisodeStream {

  private final String id;
  private final List<IEpisode> episodes;
  private final Set<String> assignableGroupIds;

  public EpisodeStream(final String id, final List<IEpisode> episodes, final Set<String> assignableGroupIds) {
    Preconditions.checkNotNull(episodes, "list of episodes must not be null");
    Preconditions.checkArgument(!episodes.isEmpty(), "list if episodes must not be empty");
    // The first episode must anchor the stream with a fixed start; later episodes may leave it
    // empty, which isEpisodeStrictlyBefore relies on.
    Preconditions.checkArgument(episodes.get(0).getFixedStartTime().isPresent(),"first episode must have start time");
    this.id = Preconditions.checkNotNull(id, "id must not be null");
    this.episodes = Collections.unmodifiableList(episodes);
    this.assignableGroupIds = Collections.unmodifiableSet(Preconditions.checkNotNull(assignableGroupIds, "set of assignable group IDs must not be null"));
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public List<IEpisode> getEpisodes() {
    return episodes;
  }
  
  @Override
  public Set<String> getAssignableGroupIds() {
    return assignableGroupIds;
  }

  @Override 
  public IEpisode getEpisode(final String episodeId){
    // Iterables.find throws NoSuchElementException when no episode has the id, instead of
    // returning null.
    return Iterables.find(episodes, new Predicate<IEpisode>() {
      @Override public boolean apply(@Nullable IEpisode input) {
        return episodeId.equals(input.getId());
      }
    });
  }

  @Override
  public boolean isEpisodeStrictlyBefore(final String episodeId1, final String episodeId2) {
    // getIndex throws IllegalArgumentException if either id is not in the list, so unknown IDs
    // never reach the comparison.
    final int index1 = RmIdentifiableUtils.getIndex(episodeId1, episodes);
    final int index2 = RmIdentifiableUtils.getIndex(episodeId2, episodes);

    if(index1 >= index2){
      return false; //episodeId1 starts after episodeId2
    }

    //check if the path between episode 1 and 2 is continuous
    for(int i = index2; i > index1; i--){
      if(episodes.get(i).getFixedStartTime().isPresent()){
        return false; //not strictly before because there is a gap between these 2 episodes
      }
    }
    return true;
  }

  @Override
  public IEpisode getLatestEpisode() {
    // The constructor's non-empty check keeps this index at zero or above.
    return episodes.get(episodes.size() - 1);
  }

  @Override
  public String toString() {
    return "EpisodeStream [id=" + id + ", episodes=" + Joiner.on(",").join(episodes) + "]";
  }

}
