// Stand-in host: the REST modules of the installed plug-ins, served one request at a time (the rest job).
package standin.host;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * A rest module (attributes path and version, child elements package) serves under /rest/PATH/VERSION the resources of
 * its packages: the classes annotated with @Path. A request names a resource method by its HTTP method annotation and
 * its path template; path and query parameters are converted to the method's parameter types, and the JSON body is
 * read into its one parameter without annotation. The resource is the plug-in's component of that class. The answer
 * is the status and the entity as JSON; an exception the resource throws answers as the host does: a
 * WebApplicationException with its response, any other with status 500 and its message.
 */
final class StandinRest
{
    private static final String PREFIX = "/rest/";
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<StandinPlugin, ApplicationContext> plugins;

    StandinRest(final Map<StandinPlugin, ApplicationContext> plugins)
    {
        this.plugins = plugins;
    }

    /**
     * The status line and the body (JSON) of the answer to the request.
     */
    String serve(final String httpMethod, final String url, final String body)
    {
        final int query = url.indexOf('?');
        final String path = query < 0 ? url : url.substring(0, query);
        final Map<String, List<String>> queryParameters = queryParameters(query < 0 ? "" : url.substring(query + 1));
        for (final Map.Entry<StandinPlugin, ApplicationContext> plugin : plugins.entrySet())
        {
            for (final StandinModule module : plugin.getKey().getModules())
            {
                final String base = PREFIX + trim(module.getAttribute("path")) + "/" + module.getAttribute("version");
                if ("rest".equals(module.getType()) && (path + "/").startsWith(base + "/"))
                {
                    return serve(plugin.getValue(), module, httpMethod, trim(path.substring(base.length())), queryParameters, body);
                }
            }
        }
        return answer(Response.status(Response.Status.NOT_FOUND).build());
    }

    private String serve(final ApplicationContext context, final StandinModule module, final String httpMethod, final String path,
            final Map<String, List<String>> queryParameters, final String body)
    {
        final ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
        for (final String resourcePackage : module.getChildTexts("package"))
        {
            for (final BeanDefinition resource : scanner.findCandidateComponents(resourcePackage))
            {
                final Class<?> resourceClass = StandinModules.load(resource.getBeanClassName());
                for (final Method method : resourceClass.getMethods())
                {
                    final Map<String, String> pathParameters = match(resourceClass, method, httpMethod, path);
                    if (pathParameters != null)
                    {
                        // The first matching method is taken, in the order getMethods gives, which
                        // is unspecified; JAX-RS instead picks the most specific template, the one
                        // with the most literal characters first.
                        return invoke(context, resourceClass, method, pathParameters, queryParameters, body);
                    }
                }
            }
        }
        return answer(Response.status(Response.Status.NOT_FOUND).build());
    }

    /**
     * The values of the path's parameters when the method serves the request, else null.
     */
    private static Map<String, String> match(final Class<?> resourceClass, final Method method, final String httpMethod, final String path)
    {
        // Methods without an HTTP method annotation never match, so sub-resource locators, which
        // JAX-RS follows to another resource, are not served here.
        if (!httpMethod.equalsIgnoreCase(httpMethod(method)))
        {
            return null;
        }
        final Path methodPath = method.getAnnotation(Path.class);
        final String template = trim(resourceClass.getAnnotation(Path.class).value()) + (methodPath == null ? "" : "/" + trim(methodPath.value()));
        final List<String> names = new ArrayList<String>();
        // Only plain {name} parameters are read; a template parameter with its own pattern, such
        // as {id: \d+}, which JAX-RS allows, is matched here as literal text.
        final Matcher parameter = Pattern.compile("\\{(\\w+)}").matcher(template);
        final StringBuilder regex = new StringBuilder();
        int end = 0;
        while (parameter.find())
        {
            regex.append(Pattern.quote(template.substring(end, parameter.start()))).append("([^/]+)");
            names.add(parameter.group(1));
            end = parameter.end();
        }
        regex.append(Pattern.quote(template.substring(end)));
        final Matcher matcher = Pattern.compile(regex.toString()).matcher(path);
        if (!matcher.matches())
        {
            return null;
        }
        final Map<String, String> values = new LinkedHashMap<String, String>();
        for (int i = 0; i < names.size(); i++)
        {
            values.put(names.get(i), decode(matcher.group(i + 1)));
        }
        return values;
    }

    private static String httpMethod(final Method method)
    {
        for (final Annotation annotation : method.getAnnotations())
        {
            final HttpMethod httpMethod = annotation.annotationType().getAnnotation(HttpMethod.class);
            if (httpMethod != null)
            {
                return httpMethod.value();
            }
        }
        return null;
    }

    private static String invoke(final ApplicationContext context, final Class<?> resourceClass, final Method method,
            final Map<String, String> pathParameters, final Map<String, List<String>> queryParameters, final String body)
    {
        final Object[] arguments = new Object[method.getParameterCount()];
        try
        {
            readArguments(method, arguments, pathParameters, queryParameters, body);
        }
        catch (final NumberFormatException e)
        {
            return answer(Response.status(Response.Status.NOT_FOUND).build());
        }
        catch (final JsonProcessingException e)
        {
            return answer(Response.status(Response.Status.BAD_REQUEST).entity(e.getOriginalMessage()).build());
        }
        try
        {
            // Only resource methods that return a Response are handled; JAX-RS also takes methods
            // that return an entity (answered 200) or void (answered 204).
            return answer((Response) method.invoke(context.getBean(resourceClass), arguments));
        }
        catch (final InvocationTargetException e)
        {
            if (e.getCause() instanceof WebApplicationException)
            {
                return answer(((WebApplicationException) e.getCause()).getResponse());
            }
            // No ExceptionMapper is consulted, unlike JAX-RS, which maps any exception with a
            // registered mapper before falling back to status 500.
            return answer(Response.serverError().entity(String.valueOf(e.getCause())).build());
        }
        catch (final IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A parameter that is not a number where the method takes one answers 404 (the path names no resource); a body that
     * is not the JSON of the parameter's type answers 400.
     */
    private static void readArguments(final Method method, final Object[] arguments, final Map<String, String> pathParameters,
            final Map<String, List<String>> queryParameters, final String body) throws JsonProcessingException
    {
        for (int i = 0; i < arguments.length; i++)
        {
            final Type type = method.getGenericParameterTypes()[i];
            final PathParam pathParam = method.getParameters()[i].getAnnotation(PathParam.class);
            final QueryParam queryParam = method.getParameters()[i].getAnnotation(QueryParam.class);
            if (pathParam != null)
            {
                arguments[i] = convert(pathParameters.get(pathParam.value()), type);
            }
            else if (queryParam != null)
            {
                arguments[i] = queryArgument(queryParameters.get(queryParam.value()), type);
            }
            else
            {
                arguments[i] = body == null ? null : JSON.readValue(body, JSON.constructType(type));
            }
        }
    }

    /**
     * A query parameter's values as the parameter's type: a collection of them, or the first (null, or 0 for a
     * number type, when there is none).
     */
    private static Object queryArgument(final List<String> values, final Type type)
    {
        if (type instanceof ParameterizedType && Collection.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType()))
        {
            final Collection<Object> collection = List.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())
                    ? new ArrayList<Object>() : new LinkedHashSet<Object>();
            for (final String value : values == null ? new ArrayList<String>() : values)
            {
                collection.add(convert(value, ((ParameterizedType) type).getActualTypeArguments()[0]));
            }
            return collection;
        }
        return convert(values == null ? null : values.get(0), type);
    }

    private static Object convert(final String value, final Type type)
    {
        if (type == String.class)
        {
            return value;
        }
        if (type == long.class || type == Long.class)
        {
            return value == null ? (type == long.class ? Long.valueOf(0) : null) : Long.valueOf(value);
        }
        if (type == int.class || type == Integer.class)
        {
            return value == null ? (type == int.class ? Integer.valueOf(0) : null) : Integer.valueOf(value);
        }
        // Only String, int and long parameters are converted; JAX-RS also converts any type with a
        // String constructor or a static valueOf or fromString method.
        throw new IllegalArgumentException("Parameters of type " + type + " are not served");
    }

    private static String answer(final Response response)
    {
        final StringBuilder answer = new StringBuilder().append(response.getStatus());
        final Response.Status status = Response.Status.fromStatusCode(response.getStatus());
        if (status != null)
        {
            answer.append(' ').append(status.getReasonPhrase());
        }
        if (response.getEntity() != null)
        {
            try
            {
                // The entity is always written as JSON; @Produces, @Consumes and the request's
                // Accept header, which JAX-RS uses to choose the media type, are ignored.
                answer.append('\n').append(JSON.writeValueAsString(response.getEntity()));
            }
            catch (final JsonProcessingException e)
            {
                throw new IllegalStateException("The entity can not be written as JSON: " + response.getEntity(), e);
            }
        }
        return answer.toString();
    }

    private static Map<String, List<String>> queryParameters(final String query)
    {
        final Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();
        for (final String pair : query.split("&"))
        {
            if (!pair.isEmpty())
            {
                final int equals = pair.indexOf('=');
                parameters.computeIfAbsent(decode(equals < 0 ? pair : pair.substring(0, equals)), name -> new ArrayList<String>())
                        .add(equals < 0 ? "" : decode(pair.substring(equals + 1)));
            }
        }
        return parameters;
    }

    private static String decode(final String text)
    {
        try
        {
            return URLDecoder.decode(text, StandardCharsets.UTF_8.name());
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String trim(final String path)
    {
        return path.replaceAll("^/+|/+$", "");
    }
}
