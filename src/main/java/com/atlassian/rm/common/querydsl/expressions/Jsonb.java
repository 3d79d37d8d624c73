package com.atlassian.rm.common.querydsl.expressions;

/**
 * The type of a PostgreSQL jsonb value in a query; no Java value of it is ever read.
 */
public final class Jsonb
{
    /**
     * The private constructor leaves the class as a type marker only.
     */
    private Jsonb()
    {
    }
}
