/* Stand-in for a Solr server: a javabin HTTP server on 127.0.0.1 that answers the schema, select (query, tagged
 * filter queries, paging, sort, facet fields with exclusions) and update (delete by query, commit) requests of
 * SolrJ over the documents that are added to it, each core sharing one schema. */
package com.lorvemex.core.index.solr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.apache.solr.client.solrj.request.JavaBinUpdateRequestCodec;
import org.apache.solr.client.solrj.request.UpdateRequest;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.util.JavaBinCodec;
import org.apache.solr.common.util.NamedList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SolrStandInServer implements AutoCloseable
{
	/** Field types by name: the Solr class of each. */
	private static final Map<String, String> TYPES = Map.of("string", "solr.StrField", "text", "solr.TextField", "long",
		"solr.TrieLongField", "date", "solr.TrieDateField");

	private final Map<String, String> fields = new LinkedHashMap<>();
	private final List<Map<String, Object>> documents = new ArrayList<>();
	private final List<Predicate<Map<String, Object>>> pendingDeletes = new ArrayList<>();
	private final HttpServer server;

	/** Starts the server; fields are given as name, type pairs, the types being string, text, long and date. */
	public SolrStandInServer(String... fieldsAndTypes) throws IOException
	{
		for (int i = 0; i < fieldsAndTypes.length; i += 2)
		{
			fields.put(fieldsAndTypes[i], fieldsAndTypes[i + 1]);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Adds a committed document: field name to String, Long or Date value. */
	public synchronized void add(Map<String, Object> document)
	{
		// Documents given here are visible to the next select at once, without a commit, whereas
		// Solr shows newly added documents only after a commit or soft commit.
		documents.add(new LinkedHashMap<>(document));
	}

	public synchronized List<Map<String, Object>> getDocuments()
	{
		return new ArrayList<>(documents);
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, List<String>> params = new HashMap<>();
		parseParams(exchange.getRequestURI().getRawQuery(), params);
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		boolean form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
		if (form)
			parseParams(new String(body, StandardCharsets.UTF_8), params);
		String path = exchange.getRequestURI().getPath();
		NamedList<Object> response = new NamedList<>();
		NamedList<Object> header = new NamedList<>();
		header.add("status", 0);
		header.add("QTime", 0);
		response.add("responseHeader", header);
		int status = 200;
		try
		{
			if (path.endsWith("/schema/fieldtypes"))
				response.add("fieldTypes", fieldTypes());
			else if (path.endsWith("/schema/fields"))
				response.add("fields", schemaFields());
			else if (path.endsWith("/select"))
				select(params, response);
			else if (path.endsWith("/update"))
				update(form ? new byte[0] : body, params);
			else
				status = 404;
		}
		catch (RuntimeException e)
		{
			// A failed request keeps status 0 in the response header and carries the message there
			// under error. Solr sets the header status to the error code and reports the message
			// in a top-level error entry with msg and code.
			status = 400;
			header.add("error", String.valueOf(e.getMessage()));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JavaBinCodec().marshal(response, out);
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(status, out.size());
		exchange.getResponseBody().write(out.toByteArray());
		exchange.close();
	}

	private static void parseParams(String query, Map<String, List<String>> params)
	{
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&"))
		{
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
	}

	private static String param(Map<String, List<String>> params, String name, String defaultValue)
	{
		List<String> values = params.get(name);
		return values == null ? defaultValue : values.get(0);
	}

	private List<NamedList<Object>> fieldTypes()
	{
		List<NamedList<Object>> list = new ArrayList<>();
		for (Map.Entry<String, String> type : new TreeMap<>(TYPES).entrySet())
		{
			NamedList<Object> entry = new NamedList<>();
			entry.add("name", type.getKey());
			entry.add("class", type.getValue());
			list.add(entry);
		}
		return list;
	}

	private List<NamedList<Object>> schemaFields()
	{
		List<NamedList<Object>> list = new ArrayList<>();
		for (Map.Entry<String, String> field : fields.entrySet())
		{
			NamedList<Object> entry = new NamedList<>();
			entry.add("name", field.getKey());
			entry.add("type", field.getValue());
			entry.add("stored", true);
			list.add(entry);
		}
		return list;
	}

	private void update(byte[] body, Map<String, List<String>> params) throws IOException
	{
		if (body.length > 0)
		{
			// Only delete-by-query commands are taken from the update body. Added documents,
			// delete-by-id and other commands in it are dropped, while Solr would apply them.
			UpdateRequest request = new JavaBinUpdateRequestCodec().unmarshal(new java.io.ByteArrayInputStream(body), null);
			if (request.getDeleteQuery() != null)
				for (String deleteQuery : request.getDeleteQuery())
					pendingDeletes.add(new Parser(deleteQuery, false).parseTop());
		}
		if ("true".equals(param(params, "commit", "false")))
		{
			for (Predicate<Map<String, Object>> delete : pendingDeletes)
				documents.removeIf(delete);
			pendingDeletes.clear();
		}
	}

	private void select(Map<String, List<String>> params, NamedList<Object> response)
	{
		Parser main = new Parser(param(params, "q", ""), "AND".equals(param(params, "q.op", "OR")));
		Predicate<Map<String, Object>> query = main.parseTop();
		Map<Predicate<Map<String, Object>>, String> filters = new LinkedHashMap<>();
		for (String fq : params.getOrDefault("fq", List.of()))
		{
			Parser parser = new Parser(fq, false);
			filters.put(parser.parseTop(), parser.localParams.get("tag"));
		}
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, Object> document : documents)
			if (query.test(document) && filters.keySet().stream().allMatch(f -> f.test(document)))
				hits.add(document);
		String sort = param(params, "sort", "");
		Comparator<Map<String, Object>> order = (a, b) -> 0;
		for (String clause : sort.isEmpty() ? new String[0] : sort.split(","))
		{
			String[] parts = clause.trim().split("\\s+");
			// String values sort lower-cased here, so Apple and apple tie. Solr sorts a string
			// field by its raw values, placing upper case before lower case.
			Comparator<Map<String, Object>> byField = Comparator.comparing(d -> (Comparable) sortable(d.get(parts[0])),
				Comparator.nullsLast(Comparator.naturalOrder()));
			order = order.thenComparing(parts.length > 1 && "desc".equals(parts[1]) ? byField.reversed() : byField);
		}
		hits.sort(order);
		int start = Integer.parseInt(param(params, "start", "0"));
		int rows = Integer.parseInt(param(params, "rows", "10"));
		SolrDocumentList results = new SolrDocumentList();
		results.setNumFound(hits.size());
		results.setStart(start);
		for (Map<String, Object> document : hits.subList(Math.min(start, hits.size()), Math.min(start + rows, hits.size())))
			results.add(new SolrDocument(new LinkedHashMap<>(document)));
		response.add("response", results);
		if ("true".equals(param(params, "facet", "false")))
			response.add("facet_counts", facets(params, query, filters));
	}

	private static Object sortable(Object value)
	{
		return value instanceof String ? ((String) value).toLowerCase() : value;
	}

	private NamedList<Object> facets(Map<String, List<String>> params, Predicate<Map<String, Object>> query,
		Map<Predicate<Map<String, Object>>, String> filters)
	{
		NamedList<Object> facetFields = new NamedList<>();
		// Of the field faceting parameters, only mincount, contains, sort, limit, key and ex are
		// read. Solr honors facet.prefix, facet.offset and facet.missing, but this code ignores
		// them.
		for (String facetField : params.getOrDefault("facet.field", List.of()))
		{
			Parser parser = new Parser(facetField, false);
			String field = facetField.substring(parser.position).trim();
			Map<String, String> local = parser.localParams;
			List<String> excluded = List.of(local.getOrDefault("ex", "").split(","));
			int minCount = Integer.parseInt(local.getOrDefault("facet.mincount", param(params, "facet.mincount", "0")));
			String contains = local.getOrDefault("facet.contains", param(params, "facet.contains", null));
			Map<String, Integer> counts = new TreeMap<>();
			for (Map<String, Object> document : documents)
			{
				boolean counted = query.test(document) && filters.entrySet().stream()
					.allMatch(f -> excluded.contains(f.getValue()) || f.getKey().test(document));
				for (String term : terms(field, document.get(field)))
					counts.merge(term, counted ? 1 : 0, Integer::sum);
			}
			List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
			entries.removeIf(e -> e.getValue() < minCount || (contains != null && !e.getKey().contains(contains)));
			if (!"index".equals(local.getOrDefault("facet.sort", param(params, "facet.sort", "count"))))
				entries.sort(Map.Entry.<String, Integer> comparingByValue().reversed());
			NamedList<Integer> values = new NamedList<>();
			int limit = Integer.parseInt(local.getOrDefault("facet.limit", param(params, "facet.limit", "100")));
			for (Map.Entry<String, Integer> entry : entries.subList(0, limit < 0 ? entries.size() : Math.min(limit, entries.size())))
				values.add(entry.getKey(), entry.getValue());
			facetFields.add(local.getOrDefault("key", field), values);
		}
		NamedList<Object> facetCounts = new NamedList<>();
		facetCounts.add("facet_queries", new NamedList<>());
		facetCounts.add("facet_fields", facetFields);
		facetCounts.add("facet_ranges", new NamedList<>());
		facetCounts.add("facet_intervals", new NamedList<>());
		facetCounts.add("facet_heatmaps", new NamedList<>());
		return facetCounts;
	}

	/** The indexed terms of a value: the lower-cased words of a text field, else the value as a whole. */
	private List<String> terms(String field, Object value)
	{
		if (value == null)
			return List.of();
		if (value instanceof Date)
			return List.of(((Date) value).toInstant().toString());
		// Text values are lower-cased and split on runs of characters that are neither letters nor
		// digits. A Solr text field instead runs whichever analyzer its schema declares, including
		// any stemming or stop words configured there.
		if ("text".equals(fields.get(field)))
		{
			List<String> words = new ArrayList<>();
			for (String word : value.toString().toLowerCase().split("[^\\p{L}\\p{N}]+"))
				if (!word.isEmpty())
					words.add(word);
			return words;
		}
		return List.of(value.toString());
	}

	/** Parses the classic query syntax (with local parameters) into a test of a document. */
	private class Parser
	{
		private final String text;
		private int position;
		private boolean andOperator;
		private final Map<String, String> localParams = new HashMap<>();

		Parser(String text, boolean andOperator)
		{
			this.text = text;
			this.andOperator = andOperator;
			if (text.startsWith("{!"))
			{
				position = 2;
				while (skipSpaces() != '}' && peek() != '\0')
				{
					String name = readUntil("=} ");
					String value = "";
					if (peek() == '=')
					{
						position++;
						if (peek() == '\'')
						{
							position++;
							StringBuilder quoted = new StringBuilder();
							while (peek() != '\'')
								quoted.append(readChar());
							position++;
							value = quoted.toString();
						}
						else
							value = readUntil("} ");
					}
					localParams.put(name, value);
				}
				position++;
				if ("AND".equals(localParams.get("q.op")))
					this.andOperator = true;
			}
		}

		Predicate<Map<String, Object>> parseTop()
		{
			List<Object[]> clauses = parseClauses(null);
			if (clauses.isEmpty())
				return d -> false;
			// Solr runs a purely negative query as all documents less those that match
			if (clauses.stream().allMatch(c -> (int) c[0] == 2))
				clauses.add(new Object[] {1, (Predicate<Map<String, Object>>) d -> true});
			return combine(clauses);
		}

		private char peek()
		{
			return position < text.length() ? text.charAt(position) : '\0';
		}

		/** The next character, taken literally after a backslash. */
		private char readChar()
		{
			if (peek() == '\\')
				position++;
			return text.charAt(position++);
		}

		private char skipSpaces()
		{
			while (position < text.length() && Character.isWhitespace(text.charAt(position)))
				position++;
			return peek();
		}

		private String readUntil(String stops)
		{
			int begin = position;
			while (position < text.length() && stops.indexOf(text.charAt(position)) < 0)
				position++;
			return text.substring(begin, position);
		}

		private boolean word(String word)
		{
			if (text.startsWith(word, position) && position + word.length() < text.length()
				&& Character.isWhitespace(text.charAt(position + word.length())))
			{
				position += word.length();
				return true;
			}
			return false;
		}

		/** Clauses as {occur (0 must, 1 should, 2 must not), test}, joined as the classic query parser does. */
		private List<Object[]> parseClauses(String field)
		{
			List<Object[]> clauses = new ArrayList<>();
			while (skipSpaces() != '\0' && peek() != ')')
			{
				int conjunction = word("AND") ? 1 : word("OR") ? 2 : 0;
				skipSpaces();
				boolean not = word("NOT") || (peek() == '-' || peek() == '!') && ++position > 0;
				boolean required = !not && peek() == '+' && ++position > 0;
				Predicate<Map<String, Object>> clause = parseClause(field);
				Object[] last = clauses.isEmpty() ? null : clauses.get(clauses.size() - 1);
				if (last != null && conjunction == 1 && (int) last[0] != 2)
					last[0] = 0;
				if (last != null && andOperator && conjunction == 2 && (int) last[0] != 2)
					last[0] = 1;
				boolean must = andOperator ? !not && conjunction != 2 : required || conjunction == 1 && !not;
				clauses.add(new Object[] {not ? 2 : must ? 0 : 1, clause});
			}
			return clauses;
		}

		@SuppressWarnings("unchecked")
		private Predicate<Map<String, Object>> combine(List<Object[]> clauses)
		{
			return document -> {
				boolean anyMust = false, anyShould = false, shouldMatched = false;
				for (Object[] clause : clauses)
				{
					boolean matches = ((Predicate<Map<String, Object>>) clause[1]).test(document);
					int occur = (int) clause[0];
					if (occur == 0 && !matches || occur == 2 && matches)
						return false;
					anyMust |= occur == 0;
					anyShould |= occur == 1;
					shouldMatched |= occur == 1 && matches;
				}
				return anyMust || anyShould && shouldMatched;
			};
		}

		private Predicate<Map<String, Object>> parseClause(String field)
		{
			skipSpaces();
			if (peek() != '(' && peek() != '"' && peek() != '[' && peek() != '{')
			{
				int begin = position;
				String term = readTerm();
				if (peek() == ':')
				{
					position++;
					return parseClause(term);
				}
				position = begin;
			}
			if (peek() == '(')
			{
				position++;
				List<Object[]> clauses = parseClauses(field);
				position++;
				return combine(clauses);
			}
			if (peek() == '"')
			{
				position++;
				StringBuilder phrase = new StringBuilder();
				while (peek() != '"')
					phrase.append(readChar());
				position++;
				skipSlop();
				String value = phrase.toString();
				return d -> phraseMatches(field, d.get(field), value);
			}
			if (peek() == '[' || peek() == '{')
			{
				boolean lowerInclusive = text.charAt(position++) == '[';
				skipSpaces();
				String lower = readUntil(" ");
				skipSpaces();
				position += 2;
				skipSpaces();
				String upper = readUntil("]}");
				boolean upperInclusive = text.charAt(position++) == ']';
				return d -> inRange(field, d.get(field), lower, lowerInclusive, upper.trim(), upperInclusive);
			}
			String term = readTerm();
			skipSlop();
			if (term.isEmpty())
				throw new IllegalArgumentException("Cannot parse " + text + " at " + position);
			if ("*".equals(field) && "*".equals(term))
				return d -> true;
			if ("*".equals(term))
				return d -> d.get(field) != null;
			if (term.contains("*") || term.contains("?"))
			{
				String wildcard = "text".equals(fields.get(field)) ? term.toLowerCase() : term;
				Pattern pattern = Pattern.compile(Pattern.quote(wildcard).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
				return d -> terms(field, d.get(field)).stream().anyMatch(t -> pattern.matcher(t).matches());
			}
			return d -> phraseMatches(field, d.get(field), term);
		}

		private String readTerm()
		{
			StringBuilder term = new StringBuilder();
			// A caret is not a stop character, so a boost such as term^2 stays part of the term
			// and must match literally. Solr reads it as a boost.
			while (position < text.length() && !Character.isWhitespace(peek()) && "():\"[]{}~".indexOf(peek()) < 0)
				term.append(readChar());
			return term.toString();
		}

		private void skipSlop()
		{
			// The number after a tilde is discarded, so fuzzy terms and proximity phrases match
			// only exactly. Solr allows the given edit distance or slop.
			if (peek() == '~')
			{
				position++;
				readUntil(" )");
			}
		}
	}

	/** A value matches a phrase when the phrase's terms come in a row among the value's terms. */
	private boolean phraseMatches(String field, Object value, String phrase)
	{
		if (value instanceof Long || value instanceof Date)
			return inRange(field, value, phrase, true, phrase, true);
		List<String> valueTerms = terms(field, value);
		List<String> phraseTerms = terms(field, phrase);
		return !phraseTerms.isEmpty() && java.util.Collections.indexOfSubList(valueTerms, phraseTerms) >= 0;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static boolean inRange(String field, Object value, String lower, boolean lowerInclusive, String upper,
		boolean upperInclusive)
	{
		if (value == null)
			return false;
		Comparable comparable = value instanceof Date ? ((Date) value).toInstant() : (Comparable) value;
		for (int side = 0; side < 2; side++)
		{
			String bound = side == 0 ? lower : upper;
			if ("*".equals(bound))
				continue;
			Comparable limit = value instanceof Long ? Long.valueOf(bound) : value instanceof Date ? Instant.parse(bound) : bound;
			int comparison = comparable.compareTo(limit);
			if (side == 0 ? comparison < 0 || comparison == 0 && !lowerInclusive : comparison > 0 || comparison == 0 && !upperInclusive)
				return false;
		}
		return true;
	}
}
