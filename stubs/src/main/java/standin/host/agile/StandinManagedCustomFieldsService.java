// Stand-in host: the custom fields the agile add-on manages; each is created in the host's customfield table when first asked for.
package standin.host.agile;

import com.atlassian.greenhopper.api.customfield.ManagedCustomFieldsService;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.issue.fields.CustomField;

import standin.host.jira.Sql;
import standin.host.jira.StandinCustomField;

public class StandinManagedCustomFieldsService implements ManagedCustomFieldsService
{
    static final String EPIC_LINK_TYPE = "com.pyxis.greenhopper.jira:gh-epic-link";
    static final String EPIC_NAME_TYPE = "com.pyxis.greenhopper.jira:gh-epic-label";
    static final String RANK_TYPE = "com.pyxis.greenhopper.jira:gh-lexo-rank";
    static final String SPRINT_TYPE = "com.pyxis.greenhopper.jira:gh-sprint";
    static final String NUMBER_TYPE = "com.atlassian.jira.plugin.system.customfieldtypes:float";

    @Override
    public ServiceOutcome<CustomField> getEpicLinkCustomField()
    {
        return ServiceOutcomeImpl.<CustomField>ok(field(EPIC_LINK_TYPE, "Epic Link"));
    }

    @Override
    public ServiceOutcome<CustomField> getStoryPointsCustomField()
    {
        return ServiceOutcomeImpl.<CustomField>ok(field(NUMBER_TYPE, "Story Points"));
    }

    @Override
    public ServiceOutcome<CustomField> getEpicNameCustomField()
    {
        return ServiceOutcomeImpl.<CustomField>ok(field(EPIC_NAME_TYPE, "Epic Name"));
    }

    @Override
    public ServiceOutcome<CustomField> getRankCustomField()
    {
        return ServiceOutcomeImpl.<CustomField>ok(field(RANK_TYPE, "Rank"));
    }

    @Override
    public ServiceOutcome<CustomField> getSprintCustomField()
    {
        return ServiceOutcomeImpl.<CustomField>ok(field(SPRINT_TYPE, "Sprint"));
    }

    private static synchronized StandinCustomField field(final String typeKey, final String name)
    {
        final StandinCustomField field = StandinCustomField.byTypeAndName(typeKey, name);
        if (field != null)
        {
            return field;
        }
        return StandinCustomField.byId(Sql.insert("INSERT INTO customfield (customfieldtypekey, cfname) VALUES (?, ?) RETURNING id", typeKey, name));
    }
}
