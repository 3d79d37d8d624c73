// Stand-in host: creates users (tables cwd_user and app_user) and removes them with their memberships.
package standin.host.jira;

import com.atlassian.jira.bc.user.UserService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.SimpleErrorCollection;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A new user's key is its login name in lower case.
 */
@Component
public class StandinUserService implements UserService
{
    private final UserManager userManager;

    @Autowired
    public StandinUserService(final UserManager userManager)
    {
        this.userManager = userManager;
    }

    @Override
    public CreateUserValidationResult validateCreateUser(final CreateUserRequest request)
    {
        final SimpleErrorCollection errors = new SimpleErrorCollection();
        // Only the username is checked. Jira also requires a display name and an email address.
        if (StringUtils.isBlank(request.getUsername()))
        {
            errors.addError("username", "You must specify a username.");
        }
        else if (userManager.getUserByName(request.getUsername()) != null)
        {
            errors.addError("username", "A user with that username already exists.");
        }
        return new CreateUserValidationResult(request, errors);
    }

    @Override
    public ApplicationUser createUser(final CreateUserValidationResult result)
    {
        if (!result.isValid())
        {
            throw new IllegalStateException("The user's creation was not valid: " + result.getErrorCollection());
        }
        final CreateUserRequest request = result.getRequest();
        final String lowerName = request.getUsername().toLowerCase();
        Sql.update("INSERT INTO cwd_user (user_name, lower_user_name, display_name, email_address) VALUES (?, ?, ?, ?)",
                request.getUsername(), lowerName, request.getDisplayName(), request.getEmailAddress());
        Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES (?, ?)", lowerName, lowerName);
        return userManager.getUserByName(lowerName);
    }

    @Override
    public DeleteUserValidationResult validateDeleteUser(final ApplicationUser loggedInUser, final String username)
    {
        // Only existence and self-deletion are checked. Jira also requires the logged-in user to
        // hold administration permission.
        final SimpleErrorCollection errors = new SimpleErrorCollection();
        final ApplicationUser user = userManager.getUserByName(username);
        if (user == null)
        {
            errors.addError("username", "The user does not exist.");
        }
        else if (user.equals(loggedInUser))
        {
            errors.addError("username", "You cannot delete the currently logged in user.");
        }
        return new DeleteUserValidationResult(user, errors);
    }

    @Override
    public void removeUser(final ApplicationUser loggedInUser, final DeleteUserValidationResult result)
    {
        if (!result.isValid())
        {
            throw new IllegalStateException("The user's removal was not valid: " + result.getErrorCollection());
        }
        final String lowerName = result.getApplicationUser().getName().toLowerCase();
        Sql.update("DELETE FROM cwd_membership WHERE lower_child_name = ? AND membership_type = 'GROUP_USER'", lowerName);
        Sql.update("DELETE FROM cwd_user WHERE lower_user_name = ?", lowerName);
        Sql.update("DELETE FROM app_user WHERE lower_user_name = ?", lowerName);
    }
}
