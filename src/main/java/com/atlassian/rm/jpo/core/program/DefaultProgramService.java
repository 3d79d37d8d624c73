/*
 * Looks up a program by id in the PROGRAM table without checking the current user's permissions,
 * and returns a Program that carries only that id. Each call builds a new query model, runs one
 * select through the database provider, and turns a missing row into an empty java.util Optional.
 */
package com.atlassian.rm.jpo.core.program;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.jpo.core.program.data.Program;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.program.DefaultProgramService")
class DefaultProgramService implements ProgramService
{
    private final DatabaseProvider databaseProvider;
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    DefaultProgramService(final DatabaseProvider databaseProvider, final EnvironmentSchemaProvider schemaProvider)
    {
        this.databaseProvider = databaseProvider;
        this.schemaProvider = schemaProvider;
    }

    @Override
    public Optional<Program> getByIdWithoutPermissions(final long programId) throws Exception
    {
        // A new query model is built on each call. Its id path comes from the base class, since
        // QProgram declares no columns.
        final QProgram program = new QProgram(schemaProvider, "program");
        final Long id = databaseProvider.run(connection ->
        {
            return connection.query().select(program.id()).from(program).where(program.id().eq(programId)).fetchFirst();
        });
        // fetchFirst yields null when no row has the id, and ofNullable turns that into
        // Optional.empty(). For example, programId 7 with a matching row gives Program(7).
        return Optional.ofNullable(id).map(Program::new);
    }
}
