package com.atlassian.rm.publicapi.base.rest;

import java.util.Set;

/**
 * A public REST API's endpoint over its API, which deals in DTOs with ids of type ID.
 */
public abstract class BaseAPIRESTEndpoint<API, DTO, ID>
{
    /**
     * The page size when a request names none, as the endpoints' documentation states.
     */
    private static final int DEFAULT_SIZE = 1;

    protected final API api;

    protected BaseAPIRESTEndpoint(final API api)
    {
        this.api = api;
    }

    /**
     * Subclasses can override this to use another default page size.
     */
    protected int getDefaultSize()
    {
        return DEFAULT_SIZE;
    }

    /**
     * Whether the request names a page or a page size.
     */
    protected boolean isPagingDefined(final Integer page, final Integer size)
    {
        // A page without a size, or a size without a page, still counts as paging.
        return page != null || size != null;
    }

    /**
     * Whether the request names ids.
     */
    protected boolean isIdsDefined(final Set<ID> ids)
    {
        // An empty set counts as no ids, the same as null.
        return ids != null && !ids.isEmpty();
    }
}
