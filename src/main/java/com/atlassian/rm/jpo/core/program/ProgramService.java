package com.atlassian.rm.jpo.core.program;

import com.atlassian.rm.jpo.core.program.data.Program;

import java.util.Optional;

/**
 * The plug-in's programs.
 */
public interface ProgramService
{
    /**
     * The program, whether or not the current user may see it; empty when there is none of that id.
     */
    Optional<Program> getByIdWithoutPermissions(long programId) throws Exception;
}
