// Stand-in for the issue tracker's API: creating and removing users, each checked first.
package com.atlassian.jira.bc.user;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

public interface UserService
{
    CreateUserValidationResult validateCreateUser(CreateUserRequest request);

    /**
     * Creates the user of a valid validation result.
     */
    ApplicationUser createUser(CreateUserValidationResult result) throws PermissionException, CreateException;

    DeleteUserValidationResult validateDeleteUser(ApplicationUser loggedInUser, String username);

    /**
     * Removes the user of a valid validation result.
     */
    void removeUser(ApplicationUser loggedInUser, DeleteUserValidationResult result);

    /**
     * The stand-in host keeps no passwords; users log in by name.
     */
    final class CreateUserRequest
    {
        private final String username;
        private final String emailAddress;
        private final String displayName;

        private CreateUserRequest(final String username, final String emailAddress, final String displayName)
        {
            this.username = username;
            this.emailAddress = emailAddress;
            this.displayName = displayName;
        }

        /**
         * The logged-in user and the password are ignored and not kept, so the request carries
         * only the name, email address and display name; Jira's own CreateUserRequest keeps both
         * and offers them to validation and creation.
         */
        public static CreateUserRequest withUserDetails(final ApplicationUser loggedInUser, final String username, final String password, final String emailAddress, final String displayName)
        {
            return new CreateUserRequest(username, emailAddress, displayName);
        }

        public String getUsername()
        {
            return username;
        }

        public String getEmailAddress()
        {
            return emailAddress;
        }

        public String getDisplayName()
        {
            return displayName;
        }
    }

    final class CreateUserValidationResult
    {
        private final CreateUserRequest request;
        private final ErrorCollection errors;

        public CreateUserValidationResult(final CreateUserRequest request, final ErrorCollection errors)
        {
            this.request = request;
            this.errors = errors;
        }

        public boolean isValid()
        {
            return !errors.hasAnyErrors();
        }

        public ErrorCollection getErrorCollection()
        {
            return errors;
        }

        public CreateUserRequest getRequest()
        {
            return request;
        }
    }

    final class DeleteUserValidationResult
    {
        private final ApplicationUser user;
        private final ErrorCollection errors;

        public DeleteUserValidationResult(final ApplicationUser user, final ErrorCollection errors)
        {
            this.user = user;
            this.errors = errors;
        }

        public boolean isValid()
        {
            return !errors.hasAnyErrors();
        }

        public ErrorCollection getErrorCollection()
        {
            return errors;
        }

        public ApplicationUser getApplicationUser()
        {
            return user;
        }
    }
}
