package com.atlassian.rm.common.testutils.wired.tools;

import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.testutils.wired.BasicUser;

public interface UserUtils {
  /**
   * Gets the default admin.
   */
  ApplicationUser getAdminUser();

  /**
   * Gets a non-admin user.
   */
  ApplicationUser getNonAdminUser();

  /**
   * Creates a user as given by the {@link BasicUser} configuration.
   * @param user
   */
  void createUser(BasicUser user) throws Exception;

  /**
   * Delete a user
   * @param user
   */
  void deleteUser(BasicUser user);

  /**
   * Removes a User from a Group given by name, not by the Atlassian Core Group object.
   * @param user
   * @param groupName
   */
  void removeUserFromGroup(BasicUser user, String groupName) throws RemoveException, PermissionException;

  /**
   * Sets an avatar on the user
   * @param user
   */
  void setCustomAvatar(ApplicationUser user);
}
