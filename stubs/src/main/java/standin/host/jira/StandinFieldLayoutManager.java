// Stand-in host: one field layout for every project and issue type, held in table fieldlayoutitem.
package standin.host.jira;

import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.project.Project;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class StandinFieldLayoutManager implements FieldLayoutManager
{
    /**
     * Ignores project and issue type; Jira picks the layout by field configuration scheme.
     */
    @Override
    public FieldLayout getFieldLayout(final Project project, final String issueTypeId)
    {
        return new FieldLayout()
        {
            @Override
            public List<FieldLayoutItem> getRequiredFieldLayoutItems(final Project project, final List<String> issueTypeIds)
            {
                return Sql.list("SELECT fieldidentifier FROM fieldlayoutitem WHERE isrequired AND NOT ishidden ORDER BY fieldidentifier",
                        rs -> new Item(rs.getString(1)));
            }
        };
    }

    private static final class Item implements FieldLayoutItem
    {
        private final String fieldId;

        Item(final String fieldId)
        {
            this.fieldId = fieldId;
        }

        @Override
        public OrderableField getOrderableField()
        {
            return () -> fieldId;
        }
    }
}
