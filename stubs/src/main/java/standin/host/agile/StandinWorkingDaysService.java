// Stand-in host: a board's working-days configuration; a board without a time zone of its own works in the host's.
package standin.host.agile;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.model.rapid.WorkingDaysConfig;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.service.rapid.view.workingdays.WorkingDaysService;
import com.atlassian.jira.user.ApplicationUser;

import java.util.TimeZone;

public class StandinWorkingDaysService implements WorkingDaysService
{
    private final StandinRapidViewService rapidViewService;

    public StandinWorkingDaysService(final StandinRapidViewService rapidViewService)
    {
        this.rapidViewService = rapidViewService;
    }

    @Override
    public ServiceOutcome<WorkingDaysConfig> getWorkingDaysConfiguration(final ApplicationUser user, final RapidView rapidView)
    {
        final ServiceOutcome<RapidView> board = rapidViewService.getRapidView(user, rapidView.getId());
        if (board.isInvalid())
        {
            return new ServiceOutcomeImpl<WorkingDaysConfig>(board.getErrors(), null);
        }
        final String timezoneId = AgileData.timezoneId(rapidView.getId());
        return ServiceOutcomeImpl.ok(WorkingDaysConfig.builder()
                .timezoneId(timezoneId != null ? timezoneId : TimeZone.getDefault().getID())
                .build());
    }

    @Override
    public ServiceResult updateWorkingDaysConfiguration(final ApplicationUser user, final RapidView rapidView, final WorkingDaysConfig config)
    {
        final ServiceOutcome<RapidView> board = rapidViewService.getRapidView(user, rapidView.getId());
        if (board.isInvalid())
        {
            return board;
        }
        if (config.getTimezoneId() == null || !config.getTimezoneId().equals(TimeZone.getTimeZone(config.getTimezoneId()).getID()))
        {
            return ServiceOutcomeImpl.error("gh.rapid.workingdays.error.timezone.invalid");
        }
        // Only the time zone is stored here, and the config's other settings are dropped. In Jira
        // Software, a board's working days also keep the standard working weekdays and non-working
        // days.
        AgileData.setTimezoneId(rapidView.getId(), config.getTimezoneId());
        return ServiceOutcomeImpl.ok(null);
    }
}
