/* Stand-in for the absent framework: writes a Lucene 3.0 index (folder directory/indexName) of the rows that
 * the entity's server lists, one document a row. Each field is stored under its property name: the data
 * columns (else every mapped property) and the key properties as exact, unanalysed terms; the analysed
 * properties through the StandardAnalyzer; compound properties (paths such as "address.town") read
 * through the row's data. Long values are written in NumberTools' sortable form, as money filters search
 * them. Appending to an index that does not exist fails with FileNotFoundException. */
package com.lorvemex.core.index;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumberTools;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.PropertyAccessFunctions;

/**
 * Callers set the entity name and any column lists before createIndex or appendToIndex, both of
 * which run write. A property named in both the exact and analysed lists is still added once,
 * analysed; a null value adds no field.
 */
public class DatabaseListIndexer implements IDatabaseListIndexer
{
	private final IDataAccessSession session;
	private final String directory;
	private final String indexName;
	private QName entityQName;
	private String[] dataColumns;
	private String[] compoundIndexProperties = new String[0];
	private String[] analyzedIndexProperties = new String[0];
	private IListMetaData listMetaData;

	public DatabaseListIndexer(IDataAccessSession session, String directory, String indexName)
	{
		this.session = session;
		this.directory = directory;
		this.indexName = indexName;
	}

	public void setEntityQName(QName entityQName)
	{
		this.entityQName = entityQName;
	}

	public void setDataColumns(String[] dataColumns)
	{
		this.dataColumns = dataColumns;
	}

	public void setCompoundIndexProperties(String[] compoundIndexProperties)
	{
		this.compoundIndexProperties = compoundIndexProperties;
	}

	public void setAnalyzedIndexProperties(String[] analyzedIndexProperties)
	{
		this.analyzedIndexProperties = analyzedIndexProperties;
	}

	public void setListMetaData(IListMetaData listMetaData)
	{
		this.listMetaData = listMetaData;
	}

	public void createIndex(IListCriteria criteria) throws Exception
	{
		write(criteria, true);
	}

	public void appendToIndex(IListCriteria criteria) throws Exception
	{
		write(criteria, false);
	}

	private void write(IListCriteria criteria, boolean create) throws Exception
	{
		Directory folder = FSDirectory.open(new File(directory, indexName));
		if (!create && !IndexReader.indexExists(folder))
		{
			throw new FileNotFoundException("No index " + indexName + " in " + directory);
		}
		IEntityMapping mapping = MappingManager.getInstance().getMapping(entityQName);
		Set<String> exact = new LinkedHashSet<>();
		for (IPropertyMapping property : mapping.getPropertyMappings())
		{
			if (dataColumns == null || property.getIsKey() || property.getIsPrimaryKey())
			{
				exact.add(property.getPropertyName());
			}
		}
		if (dataColumns != null)
		{
			exact.addAll(Arrays.asList(dataColumns));
		}
		exact.addAll(Arrays.asList(compoundIndexProperties));
		List<String> analyzed = Arrays.asList(analyzedIndexProperties);
		// Every field not given its own StandardAnalyzer, with an empty stop-word set, falls back
		// to KeywordAnalyzer, which keeps the value as one term.
		PerFieldAnalyzerWrapper analyzer = new PerFieldAnalyzerWrapper(new KeywordAnalyzer());
		for (String name : analyzed)
		{
			analyzer.addAnalyzer(name, new StandardAnalyzer(Version.LUCENE_29, java.util.Collections.emptySet()));
		}
		IServer<?, ?> server = EntityServerProxy.getServer(entityQName);
		IndexWriter writer = new IndexWriter(folder, analyzer, create, IndexWriter.MaxFieldLength.UNLIMITED);
		try
		{
			for (IKeyedListElement<?> row : server.listAll(criteria))
			{
				Document document = new Document();
				for (String name : exact)
				{
					add(document, name, row, analyzed.contains(name));
				}
				for (String name : analyzed)
				{
					if (!exact.contains(name))
					{
						add(document, name, row, true);
					}
				}
				writer.addDocument(document);
			}
			writer.optimize();
		}
		finally
		{
			// Closing in finally releases the index lock even when listing or adding a row fails.
			writer.close();
		}
	}

	private static void add(Document document, String name, IKeyedListElement<?> row, boolean analyzed) throws Exception
	{
		Object value = name.contains(".") ? PropertyAccessFunctions.invokeGetter(row.getData(), name) : row.getData().get(name);
		if (value != null)
		{
			String text = value instanceof Long ? NumberTools.longToString((Long) value) : value.toString();
			document.add(new Field(name, text, Field.Store.YES, analyzed ? Field.Index.ANALYZED : Field.Index.NOT_ANALYZED));
		}
	}
}
