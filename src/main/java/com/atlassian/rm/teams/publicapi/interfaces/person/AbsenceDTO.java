/*
 * Immutable carrier for one absence. Jackson builds it through the annotated constructor, mapping
 * the JSON properties id, title, start and end one to one. Fields left null are omitted when the
 * object is written back out.
 */
package com.atlassian.rm.teams.publicapi.interfaces.person;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An absence of a person: its title, start and end (UTC milliseconds); its id once it is stored.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AbsenceDTO
{
    /**
     * Every field is boxed, so a property missing from the JSON arrives as null;
     * ExportedPersonApi.createAbsence rejects a null start or end.
     */
    private final Long id;
    private final String title;
    private final Long start;
    private final Long end;

    /**
     * The property names here must match the getters' names, or reading and writing would use
     * different keys.
     */
    @JsonCreator
    public AbsenceDTO(@JsonProperty("id") final Long id, @JsonProperty("title") final String title, @JsonProperty("start") final Long start,
                      @JsonProperty("end") final Long end)
    {
        this.id = id;
        this.title = title;
        this.start = start;
        this.end = end;
    }

    public Long getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public Long getStart()
    {
        return start;
    }

    public Long getEnd()
    {
        return end;
    }
}
