/*
 * Drives JiraIssuePropertyService against an in-memory IssuePropertyService that keeps raw text by
 * property key for a single issue. The assertions read every property written here back from the
 * text under TEAM_ID's key, so these properties share one stored JSON object. Collection values
 * are written into it as one quoted text, and an emptied collection is dropped from it. Text under
 * that key that is not JSON reads as no value and is overwritten by the next write. A validation
 * error from the host store surfaces as EnvironmentServiceException.
 */
package com.atlassian.rm.common.env.issues;

import com.atlassian.jira.bc.issue.properties.IssuePropertyService;
import com.atlassian.jira.entity.property.EntityProperty;
import com.atlassian.jira.entity.property.EntityPropertyOptions;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import io.atlassian.fugue.Option;

import java.util.Map;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;

public class JiraIssuePropertyServiceTest
{
    /**
     * The only entity id the in-memory store accepts on write; any other id fails validation.
     */
    private static final long ISSUE = 10000L;

    private final InMemoryIssueProperties store = new InMemoryIssueProperties();
    /**
     * The mocked authentication context supplies no real user, which does not matter because the
     * in-memory store ignores the user argument.
     */
    private final JiraIssuePropertyService service =
            new JiraIssuePropertyService(mock(JiraAuthenticationContext.class), store, new JiraIssuePropertyCollectionHandler());

    @Test
    public void collectionValuesShareOneTextAndThePathGoesWithTheLastValue() throws Exception
    {
        service.set(ISSUE, 42L, IssueProperty.TEAM_ID);
        // The duplicate "b" collapses, so the stored text never holds "b,b", and the later add of
        // "c" extends the same set.
        service.set(ISSUE, ImmutableList.of("a", "b", "b"), CollectionIssueProperty.THEMES);
        service.add(ISSUE, "c", CollectionIssueProperty.THEMES);

        assertThat(service.<String>get(ISSUE, CollectionIssueProperty.THEMES)).containsExactlyInAnyOrder("a", "b", "c");
        // Themes are stored as a JSON string value inside the shared object, not as a JSON array.
        assertThat(store.json()).contains("\"themes\":\"").doesNotContain("b,b");

        service.remove(ISSUE, "a", CollectionIssueProperty.THEMES);
        service.remove(ISSUE, "b", CollectionIssueProperty.THEMES);
        service.remove(ISSUE, "c", CollectionIssueProperty.THEMES);

        // the emptied collection is gone from the stored object, the other property under the key stays
        assertThat(store.json()).doesNotContain("themes");
        assertThat(service.<Long>get(ISSUE, IssueProperty.TEAM_ID)).isEqualTo(Optional.of(42L));
        // PARENT_ID was never set, so it reads as absent even though other properties exist in the
        // same stored object.
        assertThat(service.<Long>get(ISSUE, IssueProperty.PARENT_ID)).isEqualTo(Optional.absent());
    }

    @Test
    public void storedTextThatIsNoJsonReadsAsNoValueAndIsReplacedOnWrite() throws Exception
    {
        // Writes raw text straight into the store, bypassing the service, so the service meets
        // stored text it cannot parse.
        store.values.put(IssueProperty.TEAM_ID.getDescription().getKey(), "not json");

        assertThat(service.<Long>get(ISSUE, IssueProperty.TEAM_ID)).isEqualTo(Optional.absent());

        service.set(ISSUE, true, IssueProperty.LATER_RELEASE, true);
        // After the write, the stored text holds only later_release, so the unreadable text was
        // replaced rather than merged.
        assertThat(service.<Boolean>getWithoutPermissions(ISSUE, IssueProperty.LATER_RELEASE)).isEqualTo(Optional.of(true));
        assertThat(store.json()).isEqualTo("{\"later_release\":\"true\"}");
    }

    @Test
    public void aWriteTheHostRefusesFails()
    {
        // 10001 is not the accepted issue id, so validateSetProperty returns an error, and its
        // message reaches the caller inside the exception.
        assertThatThrownBy(() -> service.set(ISSUE + 1, 42L, IssueProperty.TEAM_ID))
                .isInstanceOf(EnvironmentServiceException.class).hasMessageContaining("does not exist");
    }

    /**
     * The host's issue properties of one issue, by key.
     */
    private static final class InMemoryIssueProperties implements IssuePropertyService
    {
        /**
         * Raw stored text by property key. It is not split by issue, since the store only ever
         * holds one issue.
         */
        private final Map<String, String> values = Maps.newHashMap();

        String json()
        {
            // Reads the key of TEAM_ID, under which the assertions find every property written in
            // these tests.
            return values.get(IssueProperty.TEAM_ID.getDescription().getKey());
        }

        @Override
        public PropertyResult getProperty(final ApplicationUser user, final Long entityId, final String propertyKey)
        {
            final String value = values.get(propertyKey);
            // A missing key gives an empty option with no errors. A present key is wrapped in an
            // EntityProperty that reports the requested id and key and the stored text.
            return new PropertyResult(new SimpleErrorCollection(), value == null ? Option.<EntityProperty>none() : Option.some(new EntityProperty()
            {
                @Override
                public Long getEntityId()
                {
                    return entityId;
                }

                @Override
                public String getKey()
                {
                    return propertyKey;
                }

                @Override
                public String getValue()
                {
                    return value;
                }
            }));
        }

        @Override
        public PropertyResult getProperty(final ApplicationUser user, final Long entityId, final String propertyKey, final EntityPropertyOptions options)
        {
            // The options are ignored, and the read goes through the plain overload.
            return getProperty(user, entityId, propertyKey);
        }

        @Override
        public SetPropertyValidationResult validateSetProperty(final ApplicationUser user, final Long entityId, final PropertyInput propertyInput)
        {
            final SimpleErrorCollection errors = new SimpleErrorCollection();
            // entityId is unboxed here, so ids are compared by value rather than by object
            // identity.
            if (entityId != ISSUE)
            {
                errors.addErrorMessage("The issue with id '" + entityId + "' does not exist.");
                // A refused write carries no input, so setProperty gets nothing to store.
                return new SetPropertyValidationResult(errors, Option.<EntityPropertyInput>none());
            }
            return new SetPropertyValidationResult(errors, Option.some(new EntityPropertyInput(entityId, propertyInput)));
        }

        @Override
        public SetPropertyValidationResult validateSetProperty(final ApplicationUser user, final Long entityId, final PropertyInput propertyInput,
                                                               final EntityPropertyOptions options)
        {
            return validateSetProperty(user, entityId, propertyInput);
        }

        @Override
        public PropertyResult setProperty(final ApplicationUser user, final SetPropertyValidationResult result)
        {
            // Reads the input held by a successful validation result; the store only writes what
            // validation let through.
            final PropertyInput input = result.getEntityPropertyInput().get().getPropertyInput();
            values.put(input.getPropertyKey(), input.getPropertyValue());
            // Answers by reading the key back, always under ISSUE, so the result reflects the text
            // just stored.
            return getProperty(user, ISSUE, input.getPropertyKey());
        }
    }
}
