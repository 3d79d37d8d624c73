// Stand-in host: the options of select custom fields, held in table customfieldoption.
package standin.host.jira;

import com.atlassian.jira.issue.customfields.manager.OptionsManager;
import com.atlassian.jira.issue.customfields.option.Option;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class StandinOptionsManager implements OptionsManager
{
    private static final String COLUMNS = "id, customvalue, parentoptionid";

    @Override
    public Option findByOptionId(final Long optionId)
    {
        return Sql.one("SELECT " + COLUMNS + " FROM customfieldoption WHERE id = ?",
                rs -> new StandinOption(rs.getLong("id"), rs.getString("customvalue"), Sql.getLong(rs, "parentoptionid")), optionId);
    }

    @Override
    public List<Option> getAllOptions()
    {
        return new ArrayList<Option>(Sql.list("SELECT " + COLUMNS + " FROM customfieldoption ORDER BY customfield, sequence, id",
                rs -> new StandinOption(rs.getLong("id"), rs.getString("customvalue"), Sql.getLong(rs, "parentoptionid"))));
    }

    private final class StandinOption implements Option
    {
        private final Long id;
        private final String value;
        private final Long parentId;

        StandinOption(final Long id, final String value, final Long parentId)
        {
            this.id = id;
            this.value = value;
            this.parentId = parentId;
        }

        @Override
        public Long getOptionId()
        {
            return id;
        }

        @Override
        public String getValue()
        {
            return value;
        }

        @Override
        public Option getParentOption()
        {
            return parentId == null ? null : findByOptionId(parentId);
        }
    }
}
