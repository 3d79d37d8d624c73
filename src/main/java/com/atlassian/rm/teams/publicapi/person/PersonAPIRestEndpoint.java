/*
 * Exposes JAX-RS JSON endpoints under "person" for reading a person's absences and abilities,
 * linking and unlinking skills, creating and deleting absences, and listing people without their
 * abilities and absences. Person lookups and absence changes go through the inherited api that the
 * constructor hands to the base class, while skill links go through the separately injected
 * abilityAPI. Most handlers make a single service call and either turn a boolean into 200 or 404
 * or send a returned id back as the 200 body. The list endpoint first uses getResultsSimple to
 * choose between a lookup by ids and paging.
 */
package com.atlassian.rm.teams.publicapi.person;

import com.atlassian.rm.common.core.partial.Field;
import com.atlassian.rm.common.core.partial.Function;
import com.atlassian.rm.common.publicapi.exception.APIErrorCode;
import com.atlassian.rm.common.publicapi.exception.APIException;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.publicapi.base.rest.BaseAPIRESTEndpoint;
import com.atlassian.rm.publicapi.base.rest.RESTUtils;
import com.atlassian.rm.teams.publicapi.ability.ExportedAbilityApi;
import com.atlassian.rm.teams.publicapi.interfaces.ability.AbilityAPI;
import com.atlassian.rm.teams.publicapi.interfaces.ability.AbilityDTO;
import com.atlassian.rm.teams.publicapi.interfaces.person.AbsenceDTO;
import com.atlassian.rm.teams.publicapi.interfaces.person.PersonAPI;
import com.atlassian.rm.teams.publicapi.interfaces.person.PersonDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Api(
    value = "/person",
    description = "REST API: Portfolio for Jira Person management"
)
@Path("person")
@Component("com.atlassian.rm.teams.publicapi.person.PersonAPIRestEndpoint")
@Consumes(APPLICATION_JSON)
@Produces(APPLICATION_JSON)
@EnvironmentPermissions
public class PersonAPIRestEndpoint extends BaseAPIRESTEndpoint<PersonAPI, PersonDTO, Long>
{
    /**
     * Ability service, used only by the two skill endpoints that link and unlink a skill.
     */
    private AbilityAPI abilityAPI;

    @Autowired
    public PersonAPIRestEndpoint(ExportedPersonApi personApi, ExportedAbilityApi abilityApi) {
        // Passes the person service to the base class, where the handlers below reach it as api.
        super(personApi);
        this.abilityAPI = abilityApi;
    }

    @ApiOperation(
        value = "Return the absences of a Person.",
        consumes = MediaType.APPLICATION_JSON,
        produces = MediaType.APPLICATION_JSON
    )
    @GET
    @Path("/{personId}/absences")
    @Deprecated
    public Response personAbsences(@PathParam("personId") final long personId) throws Exception
    {
        Field<PersonDTO> person = api.findById(personId);
        // getAbsences itself returns a Field, so flatMap is used instead of a plain map to end up
        // with a single Field of absences rather than a Field nested in a Field.
        Field<List<AbsenceDTO>> absences = person.flatMap(new Function<PersonDTO, Field<List<AbsenceDTO>>>()
        {
            @Override
            public Field<List<AbsenceDTO>> apply(PersonDTO person)
            {
                return person.getAbsences();
            }
        });

        return RESTUtils.toResponse(absences);
    }

    @ApiOperation(
        value = "Return the abilities of a Person.",
        consumes = MediaType.APPLICATION_JSON,
        produces = MediaType.APPLICATION_JSON
    )
    @GET
    @Path("/{personId}/abilities")
    @Deprecated
    public Response personAbility(@PathParam("personId") final long personId) throws Exception
    {
        Field<PersonDTO> person = api.findById(personId);
        // Same chaining as the absences endpoint, but it reads the abilities; the local named
        // absences holds abilities here.
        Field<List<AbilityDTO>> absences = person.flatMap(new Function<PersonDTO, Field<List<AbilityDTO>>>()
        {
            @Override
            public Field<List<AbilityDTO>> apply(PersonDTO person)
            {
                return person.getAbilities();
            }
        });

        return RESTUtils.toResponse(absences);
    }

    @ApiOperation(
        value = "Disassociates the Skill from the given Person, deleting the corresponding Ability registry.",
        consumes = MediaType.APPLICATION_JSON,
        produces = MediaType.APPLICATION_JSON
    )
    @DELETE
    @Path("/{personId}/skill/{skillId}")
    @Deprecated
    public Response deleteAbilityBySkill(@PathParam("personId") final long personId, @PathParam("skillId") final long skillId) throws Exception
    {
        // The ability is found by the person and skill pair, not by its own id, and a false result
        // is answered with 404 instead of an error.
        if (this.abilityAPI.deleteByPersonIdAndSkillId(personId,skillId)){
            return Response.ok().build();
        }
        return Response.status(Response.Status.NOT_FOUND).build();
    }

    @ApiOperation(
        value = "Creates an Ability registry, associating a Skill to a Person. Returns an Ability creation response element, with the new Ability ID.",
        consumes = MediaType.APPLICATION_JSON,
        produces = MediaType.APPLICATION_JSON
    )
    @PUT
    @Path("/{personId}/skill/{skillId}")
    @Deprecated
    public Response createAbility(@PathParam("personId") final long personId, @PathParam("skillId") final long skillId) throws Exception
    {
        // The ability is built only from the two path ids, and no request body is read. For PUT
        // /person/7/skill/3, the id that the service creates for that pair is returned as the 200
        // body.
        AbilityDTO ability = AbilityDTO.builder().withSkill(skillId).withPerson(personId).build();
        long abilityId = this.abilityAPI.create(ability);
        return Response.ok(abilityId).build();
    }

    @ApiOperation(
        value = "Creates a Person Absence registry",
        consumes = MediaType.APPLICATION_JSON,
        produces = MediaType.APPLICATION_JSON
    )
    @POST
    @Path("/{personId}/absence")
    @Deprecated
    public Response createAbsence(@PathParam("personId") final long personId, final AbsenceDTO absenceDTO) throws Exception
    {
        // The JSON body is bound to absenceDTO and created under the person from the path, and the
        // new absence id is returned as the 200 body.
        long absenceId = this.api.createAbsence(personId,absenceDTO);
        return Response.ok(absenceId).build();
    }

    @ApiOperation(
        value = "Deletes a Person Absence registry",
        consumes = MediaType.APPLICATION_JSON,
        produces = MediaType.APPLICATION_JSON
    )
    @DELETE
    @Path("/absence/{absenceId}")
    @Deprecated
    public Response deleteAbsence(@PathParam("absenceId") final long absenceId) throws Exception
    {
        // Absences are deleted by their own id, so this path carries no person id, and a false
        // result becomes 404.
        if (this.api.deleteAbsence(absenceId)){
            return Response.ok().build();
        }
        return Response.status(Response.Status.NOT_FOUND).build();
    }

    @ApiOperation(
        value = "Returns Person entities suppressing abilities and absences attributes. " +
            "Specify pagination with the page (default = 1) and size (default = 1) parameters or the " +
            "requested IDs with the ids parameter.",
        consumes = MediaType.APPLICATION_JSON,
        produces = MediaType.APPLICATION_JSON
    )
    @GET
    @Path("simple")
    @Deprecated
    public Response findAllSimple(@QueryParam("page") Integer page, @QueryParam("size") Integer size,
        @QueryParam("ids") Set<Long> ids) throws Exception
    {
        Collection<PersonDTO> results = getResultsSimple(page, size, ids);
        return RESTUtils.toResponse(results);
    }

    /**
     * Chooses the lookup from the query parameters that arrived. Ids on their own search by id,
     * paging on its own pages, both together are rejected as BAD_REQUEST, and neither gives page 1
     * at the default size. The conditions are tested in that order, so the third branch only sees
     * requests that set both paging and ids.
     */
    private Collection<PersonDTO> getResultsSimple(Integer page, Integer size, Set<Long> ids) throws APIException
    {
        Collection<PersonDTO> results;

        if (!isPagingDefined(page, size) && isIdsDefined(ids))
            // search for specific IDs
            results = api.findAllSimple(ids);
        else if (isPagingDefined(page, size) && !isIdsDefined(ids))
        {
            // Paging descriptor if only one of the parameters are passed in
            if (page == null)
                page = 1;

            // When this branch is reached with only size=20, the call becomes findAllSimple(1,
            // 20). With only page=3, it becomes findAllSimple(3, getDefaultSize()).
            if (size == null)
                size = getDefaultSize();

            results = api.findAllSimple(page, size);
        }
        else if (isPagingDefined(page, size) || isIdsDefined(ids))
            // Mixed Paging Descriptor and IDs
            throw APIErrorCode.BAD_REQUEST.new Exception("Specify either the pagination with page and size " +
                "parameters or the requested ids with ids parameter! Don't mix pagination and search by ids!");
        else
            // no parameters passed in (default pagination)
            results = api.findAllSimple(1, getDefaultSize());

        return results;
    }
}
