package com.atlassian.rm.jpo.env.customfields;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Reads the environment's custom fields, among them the agile add-on's fields.
 */
public interface EnvironmentCustomFieldService
{
    /**
     * Each field-id getter returns Optional, so callers must handle an environment without that
     * field.
     */
    Optional<Long> getEpicLinkFieldId();

    Optional<Long> getLexoRankFieldId();

    /**
     * Long form; getStoryPointFieldId returns a String instead, and the epic label getters pair
     * the same way.
     */
    Optional<Long> getStoryPointFieldIdAsLong();

    Optional<String> getStoryPointFieldId();

    Optional<Long> getEpicLabelCustomFieldIdAsLong();

    Optional<String> getEpicLabelCustomFieldId();

    Optional<Long> getSprintsFieldId();

    boolean isEpicLinkFieldEnabled(long projectId, String issueTypeId);

    boolean isStoryPointsFieldEnabled(long projectId, String issueTypeId);

    /**
     * The issue type is a String id, while the project and field ids are longs.
     */
    boolean isCustomFieldEnabled(long customFieldId, long projectId, String issueTypeId);

    Optional<String> getCustomFieldValueTypeKey(long customFieldId);

    /**
     * The fields users may choose: neither the agile add-on's nor the plug-ins' own.
     */
    List<CustomField> getAvailableCustomFields() throws DataValidationException;

    /**
     * Of the given ids, the fields users may choose, in the order of the ids.
     */
    List<CustomField> getCustomFields(List<Long> ids) throws DataValidationException;
}
