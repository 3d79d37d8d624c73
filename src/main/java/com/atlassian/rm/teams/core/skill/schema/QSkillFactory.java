/*
 * Spring component that builds the two Querydsl views of the SKILL table from the shared
 * environment schema provider: the plain path used for writes and filters, and the aliased path
 * used for select lists.
 */
package com.atlassian.rm.teams.core.skill.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.teams.core.skill.schema.QSkillFactory")
public class QSkillFactory implements QEntityFactory<QSkill> {

    private static final String DEFAULT_ALIAS = "skill";

    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QSkillFactory(final EnvironmentSchemaProvider schemaProvider) {
        this.schemaProvider = schemaProvider;
    }

    /**
     * Wraps any checked failure from building the path in an unchecked RuntimeException, so
     * callers need not declare persistence exceptions.
     */
    @Override
    public QSkill table(final String alias) {
        try {
            return new QSkill(schemaProvider, alias);
        } catch (Exception ex) {
            throw new RuntimeException("Unable to instantiate QPersonAbility schema.", ex);
        }
    }

    public QSkillForSelect tableForSelect(final String alias) {
        try {
            return new QSkillForSelect(schemaProvider, alias);
        } catch (Exception ex) {
            throw new RuntimeException("Unable to instantiate QPersonAbility schema.", ex);
        }
    }

    /**
     * Uses the alias skill, the same alias as table(), so select columns and filter columns built
     * from the two defaults name the same table.
     */
    public QSkillForSelect tableForSelect() {
        return tableForSelect(DEFAULT_ALIAS);
    }

    public QSkill table() {
        return table(DEFAULT_ALIAS);
    }
}
