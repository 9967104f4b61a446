package com.lorvemex.example;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

import com.lorvemex.commonUI.startApplication.processes.StartApplicationProcess;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.faces.StandInFacesContext;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIActionHost;

/**
 * Does the host's part: starts the application through StartApplicationProcess, then runs the actions
 * named on the command line, in order, on one shared process data:
 * <pre>ActionClass name=value ... -- ActionClass name=value ...</pre>
 * An action is named by its class, fully qualified or simple. Each value is converted to the type that
 * the action's @Input declares for that name, or that name:Type=value names; name=@other passes on the
 * item other. The start's data goes to each action that declares it, as in a process.
 */
public final class Host
{
	/** The types that name:Type=value may name by their simple name. */
	private static final Map<String, Class<?>> TYPES = Map.of("String", String.class, "Integer", Integer.class, "Long", Long.class,
		"Double", Double.class, "Boolean", Boolean.class, "File", File.class, "QName", QName.class, "Locale", Locale.class,
		"Date", Date.class, "URI", URI.class);

	private Host()
	{
	}

	public static void main(String[] args) throws Exception
	{
		if (!run(args))
		{
			System.exit(1);
		}
	}

	/** Runs the actions named in args as main does; false when one failed, after its failed: line. */
	static boolean run(String[] args) throws Exception
	{
		UIActionHost host = new UIActionHost();
		try
		{
			IApplicationProcessData start = new ApplicationProcessData();
			// The signed-on user is the operating-system user running the host.
			start.setData(SignedOnUser.ENTITY_DATA_TYPE, new SignedOnUser(System.getProperty("user.name")));
			start.setData(CoreUIDataTypes.USER_LOCALE_DATA, (ILocale) Locale::getDefault);
			start.setData(CoreUIDataTypes.EXECUTE_PROCESS_ID_DATA, "Example");
			host.start(new StartApplicationProcess(), start);

			// One index walks all of args: each action takes its class name, then its arguments up
			// to the next "--".
			int i = 0;
			while (i < args.length)
			{
				Class<?> actionClass = findClass(args[i++]);
				List<Input> inputs = new ArrayList<>();
				Inputs declared = actionClass.getAnnotation(Inputs.class);
				if (declared != null)
				{
					inputs.addAll(List.of(declared.value()));
				}
				IApplicationProcessData output = new ApplicationProcessData();
				System.out.println(actionClass.getSimpleName() + ":");
				// Taken before the run, so the view is printed only when this action changed it.
				String view = host.getView().toString();
				try
				{
					for (; i < args.length && !args[i].equals("--"); i++)
					{
						// Arguments go into the host's shared data and stay there for later
						// actions; output is new for each action.
						put(host.getProcessData(), args[i], inputs);
					}
					// Skips the "--"; after the last action this moves past the end, which ends
					// the loop.
					i++;
					// the start's data goes to an action that declares it as an input, as a process maps its data to
					// an action's inputs; not to one that writes it (sign-on writes the user), nor over a given item
					Outputs outputs = actionClass.getAnnotation(Outputs.class);
					List<String> written = outputs == null ? List.of() : Stream.of(outputs.value()).map(Output::name).collect(Collectors.toList());
					List<String> lent = new ArrayList<>();
					for (Input input : inputs)
					{
						if (start.containsData(input.name()) && !host.getProcessData().containsData(input.name()) && !written.contains(input.name()))
						{
							host.getProcessData().put(input.name(), start.get(input.name()));
							lent.add(input.name());
						}
					}
					IApplicationProcessOutcome outcome = host.run((IUIAction) actionClass.getDeclaredConstructor().newInstance(), output);
					// A lent item that the action also gave in its output stays; the others are
					// taken out again, so the next action gets them only if it declares them.
					lent.removeIf(output::containsData);
					lent.forEach(host.getProcessData()::remove);
					System.out.println("  outcome: " + (outcome == null ? null : outcome.getName()));
					for (IApplicationProcessDataType type : output)
					{
						System.out.println("  " + type.getName() + "=" + text(output.get(type.getName())));
					}
					StandInFacesContext.Response response = host.getRequest().getServletResponse();
					// Printed only when the action wrote a response.
					if (response.getContentType() != null || response.getBody().length > 0)
					{
						System.out.println("  response: status=" + response.getStatus() + " contentType=" + response.getContentType()
							+ " length=" + response.getBody().length);
					}
					if (!view.equals(host.getView().toString()))
					{
						System.out.println("  view: " + host.getView());
					}
				}
				catch (Exception e)
				{
					// The first failure stops the run, and no later action is started; finally
					// still closes the host.
					System.out.println("  failed: " + e);
					return false;
				}
			}
			return true;
		}
		finally
		{
			host.close();
		}
	}

	/**
	 * Puts one argument into the data: name=@other gives it the value of the item other; name:Type=value the
	 * value converted to Type (a simple name of TYPES or a class name); name=value the value converted to the
	 * type that the action declares for that name (else String).
	 */
	private static void put(IApplicationProcessData data, String argument, List<Input> inputs) throws ApplicationProcessException
	{
		// The name ends at the first '=', so a value may itself hold '=': a=b=c sets a to "b=c".
		int eq = argument.indexOf('=');
		String name = argument.substring(0, eq);
		String text = argument.substring(eq + 1);
		// tag:Locale=en-GB gives name tag and type name Locale.
		int colon = name.indexOf(':');
		String typeName = colon < 0 ? null : name.substring(colon + 1);
		name = colon < 0 ? name : name.substring(0, colon);
		// @ is checked before any type, so name:Type=@other ignores Type and copies the stored
		// object as it is.
		if (text.startsWith("@"))
		{
			data.put(name, data.getData(text.substring(1)));
			return;
		}
		Class<?> type = String.class;
		// When several @Input entries share the name, the last one's type is used.
		for (Input input : inputs)
		{
			if (input.name().equals(name))
			{
				type = input.type();
			}
		}
		try
		{
			if (typeName != null)
			{
				// An explicit type overrides the declared one; a name not in TYPES is loaded as a
				// fully qualified class name.
				type = TYPES.containsKey(typeName) ? TYPES.get(typeName) : Class.forName(typeName);
			}
			data.put(name, convert(text, type));
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			// The cause of an InvocationTargetException is shown, so the message names the
			// NumberFormatException from valueOf, not the reflective wrapper.
			throw new IllegalArgumentException(argument + ": " + (e instanceof InvocationTargetException ? e.getCause() : e), e);
		}
	}

	/**
	 * The text as the type: an enum by constant name, a Locale from a language tag, a Date from an ISO 8601 date
	 * or date-time (local time when it has no offset), another class through its static valueOf(String) or its
	 * constructor taking a String; the text itself when the type has neither.
	 */
	private static Object convert(String text, Class<?> type) throws ReflectiveOperationException
	{
		// A primitive type becomes its wrapper (int gives Integer), so valueOf and the constructor
		// are looked up on a class that has them.
		type = MethodType.methodType(type).wrap().returnType();
		if (type == Locale.class)
		{
			return Locale.forLanguageTag(text);
		}
		if (type == Date.class)
		{
			// ISO_DATE_TIME needs a time, so a text without T gets midnight: 2024-02-25 is read as
			// 2024-02-25T00:00 in the system zone.
			return Date.from(Instant.from(DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneId.systemDefault())
				.parse(text.contains("T") ? text : text + "T00:00")));
		}
		try
		{
			Method valueOf = type.getMethod("valueOf", String.class);
			// An enum takes this path through its generated static valueOf(String); an instance
			// method, or one returning another type, is passed over.
			if (Modifier.isStatic(valueOf.getModifiers()) && type.isAssignableFrom(valueOf.getReturnType()))
			{
				return valueOf.invoke(null, text);
			}
		}
		catch (NoSuchMethodException e)
		{
			// none: the constructor then
		}
		try
		{
			// String has no valueOf(String), so it ends up here through its String constructor.
			return type.getConstructor(String.class).newInstance(text);
		}
		catch (NoSuchMethodException e)
		{
			return text;
		}
	}

	/** The value as text, an array element by element. */
	private static String text(Object value)
	{
		// null prints as "null"; arrays are printed element by element, nested arrays too.
		return value == null || !value.getClass().isArray() ? String.valueOf(value)
			: IntStream.range(0, Array.getLength(value)).mapToObj(i -> text(Array.get(value, i))).collect(Collectors.joining(", ", "[", "]"));
	}

	/** The class of that name, or the commonUI class whose simple name it is. */
	private static Class<?> findClass(String name) throws ClassNotFoundException, IOException, URISyntaxException
	{
		// A dot means a fully qualified name, loaded as it is.
		if (name.contains("."))
		{
			return Class.forName(name);
		}
		// Only the jar or directory that holds StartApplicationProcess is searched, and the first
		// class found with the name is used.
		Path root = Paths.get(StartApplicationProcess.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		if (Files.isRegularFile(root))
		{
			try (java.util.jar.JarFile jar = new java.util.jar.JarFile(root.toFile()))
			{
				for (java.util.jar.JarEntry entry : java.util.Collections.list(jar.entries()))
				{
					// The "/" stops a class whose simple name only ends with the given name from
					// matching.
					if (entry.getName().endsWith("/" + name + ".class"))
					{
						return Class.forName(entry.getName().replace('/', '.').replace(".class", ""));
					}
				}
			}
		}
		else
		{
			try (Stream<Path> files = Files.walk(root))
			{
				for (Path file : (Iterable<Path>) files::iterator)
				{
					// The file name must match exactly, so a nested class, stored as
					// Outer$Inner.class, cannot be found by its simple name.
					if (file.getFileName().toString().equals(name + ".class"))
					{
						String relative = root.relativize(file).toString();
						return Class.forName(relative.replace(File.separatorChar, '.').replace(".class", ""));
					}
				}
			}
		}
		throw new ClassNotFoundException(name);
	}
}
