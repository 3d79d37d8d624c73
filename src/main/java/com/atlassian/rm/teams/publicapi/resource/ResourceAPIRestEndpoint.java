/*
 * Exposes JAX-RS JSON endpoints under "resource" for adding and removing availability entries on a
 * resource. Both handlers call the resource service that the constructor hands to the base class.
 * Creating returns the new id in a 200 body, and deleting maps its boolean result to 200 or 404.
 */
package com.atlassian.rm.teams.publicapi.resource;

import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.publicapi.base.rest.BaseAPIRESTEndpoint;
import com.atlassian.rm.teams.publicapi.interfaces.resource.ResourceAPI;
import com.atlassian.rm.teams.publicapi.interfaces.resource.ResourceAvailabilityDTO;
import com.atlassian.rm.teams.publicapi.interfaces.resource.ResourceDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Api(
    value = "/resource",
    description = "REST API: Portfolio for Jira Resource management"
)
@Path("resource")
@Component("com.atlassian.rm.teams.publicapi.resource.ResourceAPIRestEndpoint")
@Consumes(APPLICATION_JSON)
@Produces(APPLICATION_JSON)
@EnvironmentPermissions
public class ResourceAPIRestEndpoint extends BaseAPIRESTEndpoint<ResourceAPI, ResourceDTO, Long>
{
    @Autowired
    public ResourceAPIRestEndpoint(ExportedResourceApi resourceApi) {
        // Passes the resource service to the base class, where the handlers reach it as api.
        super(resourceApi);
    }

    @ApiOperation(
        value = "Creates a Resource Availability registry.",
        consumes = MediaType.APPLICATION_JSON,
        produces = MediaType.APPLICATION_JSON
    )
    @POST
    @Path("/{resourceId}/availability")
    @Deprecated
    public Response createAvailability(@PathParam("resourceId") final long resourceId, ResourceAvailabilityDTO availabilityAPI) throws Exception
    {
        // The JSON body is bound to availabilityAPI and created under the resource named in the
        // path, and the new availability id is sent back as the 200 body.
        long id = this.api.create(resourceId,availabilityAPI);
        return Response.ok(id).build();
    }

    @ApiOperation(
        value = "Deletes the specified Resource Availability registry.",
        consumes = MediaType.APPLICATION_JSON,
        produces = MediaType.APPLICATION_JSON
    )
    @DELETE
    @Path("/{resourceId}/availability/{availabilityId}")
    @Deprecated
    public Response deleteAvailability(@PathParam("resourceId") final long resourceId,
        @PathParam("availabilityId") final long availabilityId) throws Exception
    {
        // The service receives the resource id and the availability id together rather than the
        // availability id alone, and a false result is answered with 404.
        boolean deleted = this.api.deleteAvailability(resourceId, availabilityId);

        if (deleted){
            return Response.ok().build();
        }
        return Response.status(Response.Status.NOT_FOUND).build();
    }
}
