/*
 * Test helper that creates, assigns and deletes Jira permission schemes through the injected
 * PermissionSchemeManager. createRestrictedPermissionsScheme copies the entities of the default
 * scheme, has the bridge proxy remove and add Create Issue permission entries on that copy, and
 * saves the result as a new scheme. addSchemeToProject then makes that scheme the project's only
 * one. deletePermissionsScheme and removeSchemesFromProject undo these steps and do nothing when
 * given null.
 */
package it.com.alnono.plugins.jira.testutils;

import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.rm.common.bridges.jira.scheme.SchemeEntityTypeUtilsBridgeProxy;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "it.com.alnono.plugins.jira.testutils.PermissionUtils")
public class PermissionUtils
{
    private final PermissionSchemeManager permissionSchemeManager;
    private final SchemeEntityTypeUtilsBridgeProxy schemeEntityTypeUtilsBridgeProxy;

    @Autowired
    public PermissionUtils(PermissionSchemeManager permissionSchemeManager,
                           SchemeEntityTypeUtilsBridgeProxy schemeEntityTypeUtilsBridgeProxy)
    {
        this.permissionSchemeManager = permissionSchemeManager;
        this.schemeEntityTypeUtilsBridgeProxy = schemeEntityTypeUtilsBridgeProxy;
    }

    public Scheme createRestrictedPermissionsScheme()
    {
        // The bridge calls below change this list in place, so it holds fresh entities rather than
        // those of the default scheme.
        List<SchemeEntity> schemeEntities = getDefaultSchemeEntities();
        schemeEntityTypeUtilsBridgeProxy.get().removeCreateIssuePermission(schemeEntities);
        schemeEntityTypeUtilsBridgeProxy.get().addCreateIssuePermissionForDevelopers(schemeEntities);
        // The local Scheme has a null id, so deletePermissionsScheme needs the Scheme returned
        // below, not this one.
        Scheme restrictedScheme = new Scheme(null, "PermissionScheme", "Restricted Scheme", "Restricted scheme that gives Create Issue permissions only to Developers.", schemeEntities);

        return permissionSchemeManager.createSchemeAndEntities(restrictedScheme);
    }

    public void deletePermissionsScheme(Scheme scheme) throws Exception
    {
        if (scheme != null)
        {
            permissionSchemeManager.deleteScheme(scheme.getId());
        }
    }

    public void addSchemeToProject(Project project, Scheme scheme)
    {
        // Existing schemes are removed first so that the project ends up associated with the given
        // scheme alone.
        permissionSchemeManager.removeSchemesFromProject(project);
        permissionSchemeManager.addSchemeToProject(project, scheme);
    }

    public void removeSchemesFromProject(Project project) throws Exception
    {
        if (project != null)
        {
            permissionSchemeManager.removeSchemesFromProject(project);
        }
    }

    private List<SchemeEntity> getDefaultSchemeEntities()
    {
        Scheme defaultScheme = permissionSchemeManager.getDefaultSchemeObject();
        // Iterables.transform is lazy: the copy is made for each entity only when
        // Lists.newArrayList iterates. Each copy keeps the original's type, parameter and entity
        // type id.
        final Iterable<SchemeEntity> defaultEntities = Iterables.transform(defaultScheme.getEntities(), new Function<SchemeEntity, SchemeEntity>()
        {
            @Override
            public SchemeEntity apply(SchemeEntity entity)
            {
                return new SchemeEntity(entity.getType(), entity.getParameter(), entity.getEntityTypeId());
            }
        });
        return Lists.newArrayList(defaultEntities);
    }

}
