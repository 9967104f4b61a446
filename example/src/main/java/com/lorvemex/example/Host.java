package com.lorvemex.example;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

import com.lorvemex.commonUI.startApplication.processes.StartApplicationProcess;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.faces.StandInFacesContext;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIActionHost;

/**
 * Does the host's part: starts the application through StartApplicationProcess, then runs the actions
 * named on the command line, in order, on one shared process data:
 * <pre>ActionClass name=value ... -- ActionClass name=value ...</pre>
 * An action is named by its class, fully qualified or simple. Each value is converted to the type that
 * the action's @Input declares for that name.
 */
public final class Host
{
	private Host()
	{
	}

	public static void main(String[] args) throws Exception
	{
		UIActionHost host = new UIActionHost();
		try
		{
			IApplicationProcessData start = new ApplicationProcessData();
			start.setData(SignedOnUser.ENTITY_DATA_TYPE, new SignedOnUser(System.getProperty("user.name")));
			start.setData(CoreUIDataTypes.USER_LOCALE_DATA, (ILocale) Locale::getDefault);
			start.setData(CoreUIDataTypes.EXECUTE_PROCESS_ID_DATA, "Example");
			host.start(new StartApplicationProcess(), start);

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
				for (; i < args.length && !args[i].equals("--"); i++)
				{
					int eq = args[i].indexOf('=');
					String name = args[i].substring(0, eq);
					host.getProcessData().put(name, convert(name, args[i].substring(eq + 1), inputs));
				}
				i++;
				IApplicationProcessData output = new ApplicationProcessData();
				System.out.println(actionClass.getSimpleName() + ":");
				String view = host.getView().toString();
				try
				{
					IApplicationProcessOutcome outcome = host.run((IUIAction) actionClass.getDeclaredConstructor().newInstance(), output);
					System.out.println("  outcome: " + (outcome == null ? null : outcome.getName()));
					for (IApplicationProcessDataType type : output)
					{
						System.out.println("  " + type.getName() + "=" + output.get(type.getName()));
					}
					StandInFacesContext.Response response = host.getRequest().getServletResponse();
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
					System.out.println("  failed: " + e);
					host.close();
					System.exit(1);
				}
			}
		}
		finally
		{
			host.close();
		}
	}

	private static Object convert(String name, String text, List<Input> inputs)
	{
		Class<?> type = String.class;
		for (Input input : inputs)
		{
			if (input.name().equals(name))
			{
				type = input.type();
			}
		}
		if (type == Integer.class || type == int.class)
		{
			return Integer.valueOf(text);
		}
		if (type == Long.class || type == long.class)
		{
			return Long.valueOf(text);
		}
		if (type == Double.class || type == double.class)
		{
			return Double.valueOf(text);
		}
		if (type == Boolean.class || type == boolean.class)
		{
			return Boolean.valueOf(text);
		}
		if (type == File.class)
		{
			return new File(text);
		}
		if (type == QName.class)
		{
			return QName.valueOf(text);
		}
		return text;
	}

	/** The class of that name, or the commonUI class whose simple name it is. */
	private static Class<?> findClass(String name) throws ClassNotFoundException, IOException, URISyntaxException
	{
		if (name.contains("."))
		{
			return Class.forName(name);
		}
		Path root = Paths.get(StartApplicationProcess.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		if (Files.isRegularFile(root))
		{
			try (java.util.jar.JarFile jar = new java.util.jar.JarFile(root.toFile()))
			{
				for (java.util.jar.JarEntry entry : java.util.Collections.list(jar.entries()))
				{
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
