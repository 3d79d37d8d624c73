/*
 * Rewrites a custom field's description or searcher while leaving its other settings as they are.
 * Both updates go through CustomFieldManager.updateCustomField, which takes the name, description
 * and searcher together, so each method rereads the current values of the parts it is not changing
 * and passes them back unchanged.
 */
package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldUpdateBridge812")
@SupportedVersions(all = true)
public class CustomFieldUpdateBridge812 implements CustomFieldUpdateBridge
{
    private final CustomFieldManager customFieldManager;
    private final ApplicationProperties applicationProperties;
    private final I18nHelper.BeanFactory i18nFactoryService;

    @Autowired
    public CustomFieldUpdateBridge812(CustomFieldManager customFieldManager,
                                      ApplicationProperties applicationProperties,
                                      I18nHelper.BeanFactory i18nFactoryService)
    {
        this.customFieldManager = customFieldManager;
        this.applicationProperties = applicationProperties;
        this.i18nFactoryService = i18nFactoryService;
    }

    @Override
    public CustomField getCustomFieldByName(final String name)
    {
        return customFieldManager.getCustomFieldObjectByName(name);
    }

    @Override
    public void updateCustomFieldDescription(final CustomField customField, final String untranslatedDescription)
    {
        // Translation uses the application's default locale rather than any user's, so the stored
        // description is one fixed text; the argument is looked up as an i18n key.
        I18nHelper i18n = i18nFactoryService.getInstance(applicationProperties.getDefaultLocale());
        String description = i18n.getText(untranslatedDescription);
        // Name and searcher are taken from the field itself so that only the description changes.
        customFieldManager.updateCustomField(customField.getIdAsLong(), customField.getFieldName(), description,
                customField.getCustomFieldSearcher());
    }

    @Override
    public void updateCustomFieldSearcherKey(final CustomField customField, final String searcherKey)
    {
        CustomFieldSearcher customFieldSearcher = customFieldManager.getCustomFieldSearcher(searcherKey);
        // The untranslated description is passed back, so the stored description stays exactly as
        // it was rather than being replaced by a translated form.
        customFieldManager.updateCustomField(customField.getIdAsLong(), customField.getFieldName(),
                customField.getUntranslatedDescription(), customFieldSearcher);
    }
}
