/*
 * Creates, deletes and places Jira custom fields for the bridge layer. Creation runs Jira's
 * two-step service flow, validating the definition and then creating from the validated result,
 * and turns any invalid outcome into a CustomFieldServiceException carrying Jira's error
 * collection. Deletion goes through CustomFieldManager and wraps its RemoveException the same way,
 * while screen placement gathers tab ids from FieldScreenManager and hands them to
 * CustomFieldService.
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

@Component ("com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldServiceBridge812")
@SupportedVersions(all = true)
public class CustomFieldServiceBridge812 implements CustomFieldServiceBridge
{
    private final CustomFieldService customFieldService;
    private final CustomFieldManager customFieldManager;
    private final FieldScreenManager fieldScreenManager;

    @Autowired
    CustomFieldServiceBridge812(CustomFieldService customFieldService,
                                CustomFieldManager customFieldManager,
                                FieldScreenManager fieldScreenManager)
    {
        this.customFieldService = customFieldService;
        this.customFieldManager = customFieldManager;
        this.fieldScreenManager = fieldScreenManager;
    }

    @Override
    public CustomField create(ApplicationUser user, CustomFieldDefinition customFieldDefinition)
            throws CustomFieldServiceException
    {
        // Validation must come first: create accepts only the CreateValidationResult produced
        // here, so a definition cannot reach creation without passing these checks.
        ServiceOutcome<CreateValidationResult> validationResult = customFieldService.validateCreate(user, customFieldDefinition);
        if (!validationResult.isValid())
        {
            throw new CustomFieldServiceException("Invalid create validation result", validationResult.getErrorCollection());
        }
        // Creation can still fail after validation, so its outcome is checked separately and
        // reported with its own message.
        ServiceOutcome<CustomField> serviceOutcome = customFieldService.create(validationResult.get());
        if (!serviceOutcome.isValid())
        {
            throw new CustomFieldServiceException("Invalid creation result", serviceOutcome.getErrorCollection());
        }

        return serviceOutcome.get();
    }

    @Override
    public void delete(CustomField customField)
            throws CustomFieldServiceException
    {
        try
        {
            customFieldManager.removeCustomField(customField);
        }
        catch (RemoveException e)
        {
            // The RemoveException is kept as the cause, so callers catch only the bridge's
            // exception type.
            throw new CustomFieldServiceException(e);
        }
    }

    @Override
    public void addToAllScreens(ApplicationUser user, CustomField customField)
            throws CustomFieldServiceException
    {
        // Collects the id of every tab on every screen, so the field is added to all of them in
        // one call; with no screens the list is empty.
        List<Long> tabIds = Lists.newArrayList();
        for (FieldScreen screen : fieldScreenManager.getFieldScreens())
        {
            for (FieldScreenTab tab : screen.getTabs())
            {
                tabIds.add(tab.getId());
            }
        }

        // The field is identified to the service by its numeric id.
        customFieldService.addToScreenTabs(user, customField.getIdAsLong(), tabIds);

    }
}
