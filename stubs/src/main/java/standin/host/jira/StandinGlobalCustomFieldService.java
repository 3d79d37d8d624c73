// Stand-in host: the custom field helper library's global fields, in table customfield.
package standin.host.jira;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.pocketknife.api.customfields.service.CustomFieldException;
import com.atlassian.pocketknife.api.customfields.service.CustomFieldMetadata;
import com.atlassian.pocketknife.api.customfields.service.GlobalCustomFieldService;

import org.springframework.stereotype.Component;

/**
 * A field that table configurationcontext limits to no project is global; a new field is made so.
 */
@Component
public class StandinGlobalCustomFieldService implements GlobalCustomFieldService
{
    @Override
    public CustomField getGlobalCustomField(final CustomFieldMetadata metadata) throws CustomFieldException
    {
        try
        {
            final StandinCustomField found = StandinCustomField.byTypeAndName(metadata.getFieldType(), metadata.getFieldName());
            if (found != null)
            {
                return found;
            }
            Sql.update("INSERT INTO customfield (customfieldtypekey, customfieldsearcherkey, cfname, description) VALUES (?, ?, ?, ?)",
                    metadata.getFieldType(), metadata.getFieldSearcher(), metadata.getFieldName(), metadata.getFieldDescription());
            return StandinCustomField.byTypeAndName(metadata.getFieldType(), metadata.getFieldName());
        }
        catch (final RuntimeException e)
        {
            throw new CustomFieldException("The custom field " + metadata.getFieldName() + " could not be had", e);
        }
    }
}
