package com.atlassian.rm.common.core.partial;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;

/**
 * A value of a partial answer: present, or left out (not found, or not asked for). In JSON a present field is its
 * value, and a field that is left out counts as empty.
 */
@JsonSerialize(using = Field.Serializer.class)
public final class Field<T>
{
    /**
     * The one left-out instance for every type; its null value is what isPresent tests, which is
     * why of rejects null.
     */
    private static final Field<?> ABSENT = new Field<Object>(null);

    private final T value;

    private Field(final T value)
    {
        this.value = value;
    }

    public static <T> Field<T> of(final T value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("A present field holds a value");
        }
        return new Field<T>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Field<T> absent()
    {
        // The cast cannot fail at runtime: the shared instance holds no value, so it fits any T.
        return (Field<T>) ABSENT;
    }

    public boolean isPresent()
    {
        return value != null;
    }

    public T get()
    {
        if (value == null)
        {
            throw new IllegalStateException("The field is left out");
        }
        return value;
    }

    /**
     * The function's field of the value; left out when this is.
     */
    public <U> Field<U> flatMap(final Function<? super T, Field<U>> function)
    {
        return value == null ? Field.<U>absent() : function.apply(value);
    }

    static final class Serializer extends JsonSerializer<Field<?>>
    {
        @Override
        public void serialize(final Field<?> field, final JsonGenerator generator, final SerializerProvider provider) throws IOException
        {
            // A left-out field writes JSON null when Jackson does not skip it as empty.
            provider.defaultSerializeValue(field.value, generator);
        }

        @Override
        public boolean isEmpty(final SerializerProvider provider, final Field<?> field)
        {
            // Lets a NON_EMPTY inclusion setting drop left-out fields from the output.
            return !field.isPresent();
        }
    }
}
