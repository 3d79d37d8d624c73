// Stand-in host: the host's four fixed status categories (the ids column issuestatus.statuscategory holds).
package standin.host.jira;

import com.atlassian.jira.config.StatusCategoryManager;
import com.atlassian.jira.issue.status.category.StatusCategory;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class StandinStatusCategoryManager implements StatusCategoryManager
{
    static final List<StatusCategory> CATEGORIES = ImmutableList.<StatusCategory>of(
            new Category(1L, "undefined", "No Category", null, "medium-gray"),
            new Category(2L, "new", "To Do", "To Do", "blue-gray"),
            new Category(4L, "indeterminate", "In Progress", "In Progress", "yellow"),
            new Category(3L, "done", "Done", "Done", "green"));

    @Override
    public List<StatusCategory> getStatusCategories()
    {
        return CATEGORIES;
    }

    @Override
    public StatusCategory getStatusCategoryByName(final String name)
    {
        for (final StatusCategory category : CATEGORIES)
        {
            if (category.getName().equals(name))
            {
                return category;
            }
        }
        return null;
    }

    /**
     * The category with the id, or null.
     */
    static StatusCategory byId(final Long id)
    {
        for (final StatusCategory category : CATEGORIES)
        {
            if (category.getId().equals(id))
            {
                return category;
            }
        }
        return null;
    }

    private static final class Category implements StatusCategory
    {
        private final Long id;
        private final String key;
        private final String name;
        private final String primaryAlias;
        private final String colorName;

        Category(final Long id, final String key, final String name, final String primaryAlias, final String colorName)
        {
            this.id = id;
            this.key = key;
            this.name = name;
            this.primaryAlias = primaryAlias;
            this.colorName = colorName;
        }

        @Override
        public Long getId()
        {
            return id;
        }

        @Override
        public String getKey()
        {
            return key;
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public String getPrimaryAlias()
        {
            return primaryAlias;
        }

        @Override
        public String getColorName()
        {
            return colorName;
        }
    }
}
