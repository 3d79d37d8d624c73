/*
 * Gives mocks a default answer that returns an empty Optional for methods declared to return
 * Optional, and otherwise hands each call to a single shared ReturnsEmptyValues.
 */
package org.mockito.configuration;

import java.util.Optional;

import org.mockito.internal.stubbing.defaultanswers.ReturnsEmptyValues;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class MockitoConfiguration extends DefaultMockitoConfiguration {

    private static final Answer DEFAULT_ANSWER_WITH_OPTIONAL = new Answer() {
        private final ReturnsEmptyValues defaultAnswer = new ReturnsEmptyValues();

        public Object answer(InvocationOnMock invocation) throws Throwable {
            Class returnType = invocation.getMethod().getReturnType();
            // Matches only the exact declared type Optional, so a method returning OptionalInt
            // still goes to the fallback.
            if (returnType == Optional.class) {
                return Optional.empty();
            }

            return defaultAnswer.answer(invocation);
        }
    };

    /**
     * Every call returns the same static answer instance, so all mocks share it.
     */
    @Override
    public Answer<Object> getDefaultAnswer() {
        return DEFAULT_ANSWER_WITH_OPTIONAL;
    }
}
