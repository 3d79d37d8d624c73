package com.alnono.roadmap.common.data.persistence.common.entitypersistence;

import com.alnono.roadmap.common.data.entities.common.IExtensionLink;
import com.alnono.roadmap.common.data.persistence.ao.entities.workitems.workitem.AOWorkItem;
import com.alnono.roadmap.common.data.persistence.common.PortfolioDatabase;
import com.atlassian.rm.common.basics.persistence.PersistenceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The links of plan items to the host's issues and versions (table AO_A415DF_EXTENSION_LINK). An item's type is
 * the simple name of its stored entity.
 */
@Component
public class PortfolioExtensionLinkPersistence
{
    /**
     * Derived from the interface's name, so renaming AOWorkItem changes the type that stored links
     * are matched by.
     */
    public static final String WORK_ITEM = AOWorkItem.class.getSimpleName();
    /**
     * A literal in the same form as WORK_ITEM: the stored entity's simple name.
     */
    public static final String RELEASE = "AORelease";

    /**
     * Ends in a space so a WHERE clause can be appended. Its column order matches link().
     */
    private static final String SELECT = "SELECT item_id, extension_key, extension_link FROM ao_a415df_extension_link ";

    private final PortfolioDatabase database;

    @Autowired
    public PortfolioExtensionLinkPersistence(final PortfolioDatabase database)
    {
        this.database = database;
    }

    /**
     * The links of the item.
     */
    public List<IExtensionLink> getExtensionLinks(final String itemType, final String itemId) throws PersistenceException
    {
        // The item id is bound as a Long, so it must be numeric.
        return database.list(SELECT + "WHERE item_type = ? AND item_id = ? ORDER BY id", PortfolioExtensionLinkPersistence::link, itemType,
                Long.valueOf(itemId));
    }

    /**
     * The links of items of the type to the issue or version.
     */
    public List<IExtensionLink> getLinksTo(final String itemType, final String extensionLink) throws PersistenceException
    {
        return database.list(SELECT + "WHERE item_type = ? AND extension_link = ? ORDER BY id", PortfolioExtensionLinkPersistence::link,
                itemType, extensionLink);
    }

    /**
     * Matches on the entity's simple name, the same form WORK_ITEM holds for AOWorkItem.
     */
    public void removeAllExtensionLinksWithKey(final Class<?> entity, final String extensionKey) throws PersistenceException
    {
        database.update("DELETE FROM ao_a415df_extension_link WHERE item_type = ? AND extension_key = ?", entity.getSimpleName(), extensionKey);
    }

    /**
     * Removes every link to the issue or version.
     */
    public void removeLinksTo(final String extensionLink) throws PersistenceException
    {
        // Not limited by item type, so links of work items and releases alike are removed.
        database.update("DELETE FROM ao_a415df_extension_link WHERE extension_link = ?", extensionLink);
    }

    private static IExtensionLink link(final java.sql.ResultSet rs) throws java.sql.SQLException
    {
        return new IExtensionLink.Impl(rs.getString(1), rs.getString(2), rs.getString(3));
    }
}
