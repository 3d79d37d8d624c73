// Stand-in host: priority schemes in tables priorityscheme, priorityschemepriority and nodeassociation.
package standin.host.jira;

import com.atlassian.jira.issue.context.IssueContext;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.PrioritySchemeManager;
import com.atlassian.jira.project.Project;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Each scheme has one configuration, with the scheme's id. The default scheme offers every priority.
 */
@Component
public class StandinPrioritySchemeManager implements PrioritySchemeManager
{
    @Override
    public FieldConfigScheme getScheme(final Project project)
    {
        return Sql.one("SELECT id, isdefault FROM priorityscheme WHERE id = COALESCE((SELECT n.sink_node_id FROM nodeassociation n "
                        + "WHERE n.source_node_id = ? AND n.source_node_entity = 'Project' AND n.sink_node_entity = 'PriorityScheme' "
                        + "AND n.association_type = 'ProjectScheme'), (SELECT d.id FROM priorityscheme d WHERE d.isdefault ORDER BY d.id LIMIT 1))",
                rs -> new Scheme(rs.getLong(1), rs.getBoolean(2)), project.getId());
    }

    @Override
    public String getDefaultOption(final IssueContext issueContext)
    {
        // The issue context is ignored, and the default always comes from the lowest-id default
        // scheme, while Jira takes it from the priority scheme of the context's project.
        return Sql.one("SELECT defaultpriority FROM priorityscheme WHERE isdefault ORDER BY id LIMIT 1", rs -> rs.getString(1));
    }

    @Override
    public String getDefaultOption(final FieldConfig fieldConfig)
    {
        return Sql.one("SELECT defaultpriority FROM priorityscheme WHERE id = ?", rs -> rs.getString(1), fieldConfig.getId());
    }

    @Override
    public List<String> getOptions(final FieldConfig fieldConfig)
    {
        final Boolean isDefault = Sql.one("SELECT isdefault FROM priorityscheme WHERE id = ?", rs -> rs.getBoolean(1), fieldConfig.getId());
        if (Boolean.TRUE.equals(isDefault))
        {
            return Sql.list("SELECT id FROM priority ORDER BY sequence", rs -> rs.getString(1));
        }
        return Sql.list("SELECT priority FROM priorityschemepriority WHERE scheme = ? ORDER BY sequence", rs -> rs.getString(1), fieldConfig.getId());
    }

    private static final class Scheme implements FieldConfigScheme, FieldConfig
    {
        private final Long id;
        private final boolean global;

        Scheme(final Long id, final boolean global)
        {
            this.id = id;
            this.global = global;
        }

        @Override
        public Long getId()
        {
            return id;
        }

        @Override
        public boolean isGlobal()
        {
            return global;
        }

        @Override
        public FieldConfig getOneAndOnlyConfig()
        {
            return this;
        }
    }
}
