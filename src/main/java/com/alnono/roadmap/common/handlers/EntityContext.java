package com.alnono.roadmap.common.handlers;

import javax.ws.rs.core.Response;

/**
 * The entity a request to a handler is about: its id and the plan it belongs to.
 */
public class EntityContext<T>
{
    private final EntityInfo entityInfo;
    private final String entityId;

    /**
     * The plan id is wrapped in an EntityInfo, so handlers reach it through getEntityInfo().
     */
    public EntityContext(final String planId, final String entityId)
    {
        this.entityInfo = new EntityInfo(planId);
        this.entityId = entityId;
    }

    public String getEntityId()
    {
        return entityId;
    }

    public EntityInfo getEntityInfo()
    {
        return entityInfo;
    }

    /**
     * The answer to a request that changed the entity.
     */
    public Response okForEntityUpdate()
    {
        // Always a bare 200 OK with no body, whatever entity the context is for.
        return Response.ok().build();
    }

    public static class EntityInfo
    {
        private final String planId;

        EntityInfo(final String planId)
        {
            this.planId = planId;
        }

        public String getPlanId()
        {
            return planId;
        }
    }
}
