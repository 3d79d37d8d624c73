/*
 * Adapts the Agile bridge layer to this environment's board model. Each public method gets a
 * bridge from its proxy, calls it, and wraps any bridge boards as JiraAgileBoard instances.
 * Story-point usage comes from comparing a board's estimate-statistic field with the global story
 * points custom field ID, so converting a board needs both the custom fields bridge and the
 * estimate statistics bridge. Permission-checked calls pass the user from the authentication
 * context, while the WithoutPermissionCheck variants pass no user. AgileNotAvailableException
 * becomes EnvironmentAgileNotAvailableException and other failures become
 * EnvironmentServiceException, except that the time zone methods wrap only the two checked bridge
 * exceptions.
 */
package com.atlassian.rm.jpo.env.boards;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.boards.AgileBoardServiceBridge;
import com.atlassian.rm.common.bridges.agile.boards.AgileBoardServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldServiceBridge;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFields;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.estimatestatistics.EstimateStatistics;
import com.atlassian.rm.common.bridges.agile.estimatestatistics.EstimateStatisticsServiceBridge;
import com.atlassian.rm.common.bridges.agile.estimatestatistics.EstimateStatisticsServiceBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentAgileNotAvailableException;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.boards.JiraAgileBoardService")
public class JiraAgileBoardService implements EnvironmentAgileBoardService
{
    private final JiraAuthenticationContext authenticationContext;
    /**
     * The service stores only proxies and calls get() each time it needs a bridge, never keeping a
     * bridge instance of its own.
     */
    private final AgileBoardServiceBridgeProxy agileBoardServiceBridgeProxy;
    private final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy;
    private final EstimateStatisticsServiceBridgeProxy estimateStatisticsServiceBridgeProxy;
    
    @Autowired
    public JiraAgileBoardService(final JiraAuthenticationContext authenticationContext, 
                                 final AgileBoardServiceBridgeProxy agileBoardServiceBridgeProxy,
                                 final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy,
                                 final EstimateStatisticsServiceBridgeProxy estimateStatisticsServiceBridgeProxy)
    {
        this.authenticationContext = authenticationContext;
        this.agileBoardServiceBridgeProxy = agileBoardServiceBridgeProxy;
        this.agileCustomFieldsServiceBridgeProxy = agileCustomFieldsServiceBridgeProxy;
        this.estimateStatisticsServiceBridgeProxy = estimateStatisticsServiceBridgeProxy;
    }

    @Override
    public Optional<AgileBoard> getAgileBoard(Long boardId) throws EnvironmentServiceException
    {
        try
        {
            AgileBoardServiceBridge agileBoardServiceBridge = agileBoardServiceBridgeProxy.get();
            // Visibility is checked for the user from the authentication context; an absent board
            // is passed back as absent rather than as an error.
            Optional<com.atlassian.rm.common.bridges.agile.boards.AgileBoard> agileBoard = agileBoardServiceBridge.getAgileBoard(authenticationContext.getUser(), boardId);
            if (agileBoard.isPresent())
            {
                // Arguments are evaluated left to right, so the story points field ID is fetched
                // first and then one estimate-statistics call is made for this board.
                AgileBoard retVal = new JiraAgileBoard
                        (
                                agileBoard.get().getId(),
                                agileBoard.get().getTitle(),
                                getBoardType(agileBoard.get()),
                                isBoardUsingStoryPoints(agileBoard.get(), getStoryPointsCustomFieldId())
                        );
                return Optional.of(retVal);
            }
            else
            {
                return Optional.absent();
            }
        }
        catch (AgileNotAvailableException e)
        {
            // This catch must stay ahead of the Exception catch so that an unavailable Agile keeps
            // its own wrapper type; any other failure, including an unknown board type, falls
            // through to the generic wrapper below.
            throw new EnvironmentAgileNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }


    // NOTE: Should be used with great caution as calling this may have dramatic security implications
    //
    @Override
    public Optional<AgileBoard> getAgileBoardWithoutPermissionCheck(Long boardId) throws EnvironmentServiceException
    {
        try
        {
            AgileBoardServiceBridge agileBoardServiceBridge = agileBoardServiceBridgeProxy.get();
            // The conversion matches getAgileBoard, but the bridge is called with no user, so
            // boards the current user cannot see are still returned.
            Optional<com.atlassian.rm.common.bridges.agile.boards.AgileBoard> agileBoard = agileBoardServiceBridge.getAgileBoardWithoutPermissionCheck(boardId);
            if (agileBoard.isPresent())
            {
                AgileBoard retVal = new JiraAgileBoard
                        (
                                agileBoard.get().getId(),
                                agileBoard.get().getTitle(),
                                getBoardType(agileBoard.get()),
                                isBoardUsingStoryPoints(agileBoard.get(), getStoryPointsCustomFieldId())
                        );
                return Optional.of(retVal);
            }
            else
            {
                return Optional.absent();
            }
        }
        catch (AgileNotAvailableException e)
        {
            throw new EnvironmentAgileNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    private AgileBoard.Type getBoardType(final com.atlassian.rm.common.bridges.agile.boards.AgileBoard agileBoard)
    {
        // Maps by constant name, so both enums must share names; an unmatched name makes valueOf
        // throw IllegalArgumentException, which the public callers wrap as
        // EnvironmentServiceException.
        return AgileBoard.Type.valueOf(agileBoard.getType().name());
    }

    private boolean isBoardUsingStoryPoints(final com.atlassian.rm.common.bridges.agile.boards.AgileBoard agileBoard,
                                            final String storyPointFieldId) throws AgileNotAvailableException,
            AgileServiceOutcomeException
    {
        // One bridge call is made per board, so converting n boards costs n estimate-statistics
        // lookups.
        EstimateStatistics estimateStatistics = estimateStatisticsServiceBridgeProxy.get().getEstimateStatistics(agileBoard.getId());
        if (estimateStatistics.getField().isPresent())
        {
            String estimateStatisticsFieldId = estimateStatistics.getField().get();
            // Example: a board whose estimate statistic is the story points field returns true; a
            // board estimating on any other field, or with no field present, returns false.
            return estimateStatisticsFieldId.equals(storyPointFieldId);
        }
        return false;
    }

    private String getStoryPointsCustomFieldId() throws AgileNotAvailableException,
            AgileCustomFieldNotAvailableException
    {
        AgileCustomFields agileCustomFields = agileCustomFieldsServiceBridgeProxy.get().getCustomFields();
        // Only the field ID is kept, because it is all the story-points check needs to compare
        // against each board's estimate field.
        return agileCustomFields.getStoryPointsField().getId();
    }

    @Override
    public List<AgileBoard> getAgileBoards(final String queryString) throws EnvironmentServiceException
    {
        try
        {
            final AgileBoardServiceBridge agileBoardServiceBridge = agileBoardServiceBridgeProxy.get();
            final List<com.atlassian.rm.common.bridges.agile.boards.AgileBoard> agileBoards = agileBoardServiceBridge
                    .findAgileBoards(authenticationContext.getUser(), queryString);
            return transformToEnvironmentAgileBoards(agileBoards);
        }
        catch(final AgileNotAvailableException e)
        {
            throw new EnvironmentAgileNotAvailableException(e);
        }
        catch(final Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    private List<AgileBoard> transformToEnvironmentAgileBoards(final List<com.atlassian.rm.common.bridges.agile.boards.AgileBoard> agileBoards)
            throws AgileNotAvailableException, AgileServiceOutcomeException, AgileCustomFieldNotAvailableException
    {
        final List<AgileBoard> transformedAgileBoards = Lists.newArrayList();
        // Fetched once before the loop and shared by every board; the lookup still happens when
        // the list is empty.
        final String storyPointCustomFieldId = getStoryPointsCustomFieldId();
        for (final com.atlassian.rm.common.bridges.agile.boards.AgileBoard agileBoard : agileBoards)
        {
            // A failure on any single board aborts the whole conversion, so callers get an
            // exception rather than a partial list.
            transformedAgileBoards.add(new JiraAgileBoard(agileBoard.getId(), agileBoard.getTitle(),
                    getBoardType(agileBoard), isBoardUsingStoryPoints(agileBoard, storyPointCustomFieldId)));
        }

        // The returned list is immutable, so callers cannot add or remove boards.
        return ImmutableList.copyOf(transformedAgileBoards);
    }

    // looks up the board's filter without a permission check
    @Override
    public Optional<Long> getAgileBoardFilterWithoutPermissionCheck(long boardId) throws EnvironmentServiceException
    {
        try
        {
            AgileBoardServiceBridge agileBoardServiceBridge = agileBoardServiceBridgeProxy.get();
            Optional<com.atlassian.rm.common.bridges.agile.boards.AgileBoard> board = agileBoardServiceBridge.getAgileBoardWithoutPermissionCheck(boardId);
            if (!board.isPresent())
            {
                return Optional.absent();
            }

            // Optional.of rejects null, so a board without a filter ID surfaces as
            // EnvironmentServiceException rather than as absent.
            Long filterId = board.get().getFilterId();
            return Optional.of(filterId);
        }
        catch (AgileNotAvailableException e)
        {
            throw new EnvironmentAgileNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public void setTimeZone(final long boardId, final TimeZone timeZone) throws EnvironmentServiceException
    {
        try
        {
            // Unlike the board lookups, this uses getLoggedInUser and wraps only the two checked
            // bridge exceptions; runtime exceptions pass through unwrapped.
            agileBoardServiceBridgeProxy.get().setTimeZone(authenticationContext.getLoggedInUser(), boardId, timeZone);
        }
        catch (AgileServiceOutcomeException e)
        {
            throw new EnvironmentServiceException(e);
        }
        catch (AgileNotAvailableException e)
        {
            throw new EnvironmentAgileNotAvailableException(e);
        }
    }

    @Override
    public Optional<TimeZone> getTimeZone(final long boardId) throws EnvironmentServiceException
    {
        try
        {
            // The bridge's Optional is returned as it is, so an absent zone reaches the caller
            // unchanged.
            return agileBoardServiceBridgeProxy.get().getTimeZone(authenticationContext.getLoggedInUser(), boardId);
        }
        catch (AgileServiceOutcomeException e)
        {
            throw new EnvironmentServiceException(e);
        }
        catch (AgileNotAvailableException e)
        {
            throw new EnvironmentAgileNotAvailableException(e);
        }
    }
}
