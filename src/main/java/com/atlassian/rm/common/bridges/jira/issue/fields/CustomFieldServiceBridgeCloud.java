/*
 * Creates custom fields through a validate-then-create service flow, deletes them through the
 * custom field manager, and adds a field to every tab of every screen. The three operations are
 * independent of each other and share only the collaborators injected once in the constructor.
 * Failures from creation and deletion reach callers as CustomFieldServiceException, carrying
 * either the service's error collection or the original exception.
 */
package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.customfield.CreateValidationResult;
import com.atlassian.jira.bc.customfield.CustomFieldDefinition;
import com.atlassian.jira.bc.customfield.CustomFieldService;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.fields.screen.FieldScreenManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenTab;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component (CustomFieldServiceBridgeCloud.BEAN_NAME)
@SupportedVersions (all = true)
public class CustomFieldServiceBridgeCloud implements CustomFieldServiceBridge
{
    static final String BEAN_NAME = "com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldServiceBridgeCloud";

    private final CustomFieldService customFieldService;
    private final CustomFieldManager customFieldManager;
    private final FieldScreenManager fieldScreenManager;

    @Autowired
    CustomFieldServiceBridgeCloud(CustomFieldService customFieldService,
                                  CustomFieldManager customFieldManager,
                                  FieldScreenManager fieldScreenManager)
    {
        this.customFieldService = customFieldService;
        this.customFieldManager = customFieldManager;
        this.fieldScreenManager = fieldScreenManager;
    }

    @Override
    public CustomField create(ApplicationUser user, CustomFieldDefinition customFieldDefinition) throws CustomFieldServiceException
    {
        // Validation has to come first because the service's create call takes the validation
        // result, not the definition. An invalid outcome stops here before anything is created.
        ServiceOutcome<CreateValidationResult> validationResult = customFieldService.validateCreate(user, customFieldDefinition);

        if (!validationResult.isValid())
        {
            throw new CustomFieldServiceException("Invalid create validation result", validationResult.getErrorCollection());
        }

        // A definition can pass validation and still fail at creation, so this second outcome is
        // checked on its own; both failures use the same exception type and differ only in the
        // message.
        ServiceOutcome<CustomField> serviceOutcome = customFieldService.create(validationResult.get());

        if (!serviceOutcome.isValid())
        {
            throw new CustomFieldServiceException("Invalid creation result", serviceOutcome.getErrorCollection());
        }

        return serviceOutcome.get();
    }

    @Override
    public void delete(CustomField customField) throws CustomFieldServiceException
    {
        try
        {
            // The checked RemoveException is wrapped below, so callers only ever handle the
            // bridge's own exception type.
            customFieldManager.removeCustomField(customField);
        }
        catch (RemoveException e)
        {
            throw new CustomFieldServiceException(e);
        }
    }

    @Override
    public void addToAllScreens(ApplicationUser user, CustomField customField) throws CustomFieldServiceException
    {
        // Gathers tab ids from all screens in screen order, then tab order. For example, two
        // screens with three and one tabs give four ids. With no screens the list stays empty.
        List<Long> tabIds = Lists.newArrayList();

        for (FieldScreen screen : fieldScreenManager.getFieldScreens())
        {
            for (FieldScreenTab tab : screen.getTabs())
            {
                tabIds.add(tab.getId());
            }
        }

        // One call adds the field to every collected tab at once; the value this call returns is
        // not used.
        customFieldService.addToScreenTabs(user, customField.getIdAsLong(), tabIds);
    }
}
