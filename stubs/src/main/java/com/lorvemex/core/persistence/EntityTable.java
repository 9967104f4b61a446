/* Stand-in for the absent framework: the table of one entity, made from its mapping when absent.
 * Each row holds the key's canonical text (ENTITY_KEY, the primary key), the serialised entity
 * (ENTITY_OBJECT, for the properties that have no column) and a column per mapped property. On load the
 * column values are set over the serialised entity, so what direct SQL changes is what is read. Filters,
 * joins, grouping, order and paging of list criteria are applied in SQL, with values as parameters. */
package com.lorvemex.core.persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import com.lorvemex.core.database.DBConnection;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.list.ConstantJoinProperty;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IJoinProperty;
import com.lorvemex.core.database.list.IPropertyJoinProperty;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.database.list.PagedArrayList;
import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.ICompoundListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.servers.GroupBy;
import com.lorvemex.core.servers.IGroupByColumn;
import com.lorvemex.core.servers.IJoinCriteria;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.Logger;

public final class EntityTable
{
	public static final String KEY_COLUMN = "ENTITY_KEY";
	public static final String OBJECT_COLUMN = "ENTITY_OBJECT";

	private static final Logger logger = Logger.getLogger(EntityTable.class);
	private static final Set<String> CREATED = ConcurrentHashMap.newKeySet();

	private final IEntityMapping mapping;

	private EntityTable(IEntityMapping mapping)
	{
		this.mapping = mapping;
	}

	public static EntityTable of(IEntityMapping mapping)
	{
		return new EntityTable(mapping);
	}

	public IEntityMapping getMapping()
	{
		return mapping;
	}

	/** Makes the tables of all registered entities that are still absent (DDL ends a transaction, so this is
	 * done when a session opens). */
	public static void ensureTables(IDBConnection connection)
	{
		for (QName qname : EntityFactory.getInstance().getEntityQNames())
		{
			try
			{
				IEntityMapping mapping = MappingManager.getInstance().findMapping(qname);
				if (mapping != null)
				{
					of(mapping).ensureTable(connection);
				}
			}
			catch (DatabaseException | RuntimeException e)
			{
				logger.log(1000, "Cannot make the table of " + qname, e);
			}
		}
	}

	public void ensureTable(IDBConnection connection) throws DatabaseException
	{
		try
		{
			String id = connection.getMetaData().getURL() + "|" + mapping.getTableName();
			if (CREATED.contains(id))
			{
				return;
			}
			boolean exists;
			try (ResultSet tables = connection.getMetaData().getTables(null, null, mapping.getTableName(), null))
			{
				exists = tables.next();
			}
			if (!exists)
			{
				StringBuilder ddl = new StringBuilder("CREATE TABLE ").append(mapping.getTableName()).append(" (")
					.append(KEY_COLUMN).append(" VARCHAR(4000) PRIMARY KEY, ").append(OBJECT_COLUMN).append(" VARBINARY(16777216)");
				for (IPropertyMapping property : mapping.getPropertyMappings())
				{
					ddl.append(", ").append(property.getColumnName()).append(' ').append(property.getColumnType());
				}
				execute(connection, ddl.append(')').toString(), new ArrayList<Object>());
				if (connection.getInTransaction() && connection instanceof DBConnection)
				{
					((DBConnection) connection).renewSavepoints();
				}
			}
			CREATED.add(id);
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot make table " + mapping.getTableName());
		}
	}

	public boolean exists(IDBConnection connection, IEntityKey key) throws DatabaseException
	{
		ensureTable(connection);
		List<Object> params = new ArrayList<Object>();
		params.add(key.toString());
		try (PreparedStatement statement = prepare(connection, "SELECT 1 FROM " + mapping.getTableName() + " WHERE "
			+ KEY_COLUMN + " = ?", params); ResultSet rows = statement.executeQuery())
		{
			return rows.next();
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot read " + mapping.getTableName());
		}
	}

	/** The entity stored under the key, or null. */
	public Object load(IDBConnection connection, IEntityKey key, boolean forUpdate) throws DatabaseException
	{
		ensureTable(connection);
		List<Object> params = new ArrayList<Object>();
		params.add(key.toString());
		List<Object> rows = select(connection, " WHERE " + KEY_COLUMN + " = ?" + (forUpdate ? " FOR UPDATE" : ""), params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public void insert(IDBConnection connection, IKeyedEntity<?> entity) throws DatabaseException
	{
		ensureTable(connection);
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(mapping.getTableName()).append(" (").append(KEY_COLUMN)
			.append(", ").append(OBJECT_COLUMN);
		StringBuilder values = new StringBuilder("?, ?");
		List<Object> params = new ArrayList<Object>();
		params.add(entity.getKey().toString());
		params.add(serialise(entity));
		for (IPropertyMapping property : mapping.getPropertyMappings())
		{
			sql.append(", ").append(property.getColumnName());
			values.append(", ?");
			params.add(columnValue(entity, property));
		}
		update(connection, sql.append(") VALUES (").append(values).append(')').toString(), params);
	}

	/** Updates the stored entity; false when none is stored under its key. */
	public boolean update(IDBConnection connection, IKeyedEntity<?> entity) throws DatabaseException
	{
		ensureTable(connection);
		StringBuilder sql = new StringBuilder("UPDATE ").append(mapping.getTableName()).append(" SET ").append(OBJECT_COLUMN).append(" = ?");
		List<Object> params = new ArrayList<Object>();
		params.add(serialise(entity));
		for (IPropertyMapping property : mapping.getPropertyMappings())
		{
			sql.append(", ").append(property.getColumnName()).append(" = ?");
			params.add(columnValue(entity, property));
		}
		params.add(entity.getKey().toString());
		return update(connection, sql.append(" WHERE ").append(KEY_COLUMN).append(" = ?").toString(), params) > 0;
	}

	public boolean delete(IDBConnection connection, IEntityKey key) throws DatabaseException
	{
		ensureTable(connection);
		List<Object> params = new ArrayList<Object>();
		params.add(key.toString());
		return update(connection, "DELETE FROM " + mapping.getTableName() + " WHERE " + KEY_COLUMN + " = ?", params) > 0;
	}

	/** Deletes the rows that the criteria's filters select (all rows when there are none). */
	public int delete(IDBConnection connection, IListCriteria criteria) throws DatabaseException
	{
		ensureTable(connection);
		List<Object> params = new ArrayList<Object>();
		return update(connection, "DELETE FROM " + mapping.getTableName() + where(connection, criteria, params), params);
	}

	public int count(IDBConnection connection, IListCriteria criteria) throws DatabaseException
	{
		ensureTable(connection);
		List<Object> params = new ArrayList<Object>();
		try (PreparedStatement statement = prepare(connection, "SELECT COUNT(*) FROM " + mapping.getTableName()
			+ where(connection, criteria, params), params); ResultSet rows = statement.executeQuery())
		{
			rows.next();
			return rows.getInt(1);
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot count " + mapping.getTableName());
		}
	}

	/** The entities that the criteria select, in its order, its page only. */
	public List<Object> listEntities(IDBConnection connection, IListCriteria criteria) throws DatabaseException
	{
		ensureTable(connection);
		List<Object> params = new ArrayList<Object>();
		return select(connection, where(connection, criteria, params) + orderAndPage(criteria), params);
	}

	/** The list elements (key, description and the named columns' values) that the criteria select; a
	 * paged list when the criteria ask for a page. */
	public List<IKeyedListElement> list(IDBConnection connection, IListCriteria criteria, String[] dataColumns)
		throws DatabaseException
	{
		List<String> names = new ArrayList<String>();
		for (IPropertyMapping property : mapping.getPropertyMappings())
		{
			names.add(property.getPropertyName());
		}
		String[] columns = dataColumns != null ? dataColumns : names.toArray(new String[0]);
		IPageInfo page = criteria == null ? null : criteria.getPageInfo();
		List<IKeyedListElement> list;
		DataList<IKeyedListElement> columnsList = new DataList<IKeyedListElement>(columns);
		if (page != null && page.getRowCount() > 0)
		{
			PagedArrayList<IKeyedListElement> paged = new PagedArrayList<IKeyedListElement>(columns);
			paged.setCurrentRowOffset(page.getRowOffset());
			paged.setRowsPerPage(page.getRowCount());
			paged.setTotalRows(count(connection, criteria));
			list = paged;
		}
		else
		{
			list = columnsList;
		}
		String description = names.contains("description") ? "description" : null;
		for (Object entity : listEntities(connection, criteria))
		{
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
			{
				IPropertyMapping property = mapping.getPropertyMapping(columns[i]);
				values[i] = property == null ? null : propertyValue(entity, property);
			}
			list.add(new ListElement<IEntityKey>(columnsList, values, ((IKeyedEntity<?>) entity).getKey(), description));
		}
		return list;
	}

	private String orderAndPage(IListCriteria criteria)
	{
		StringBuilder sql = new StringBuilder(" ORDER BY ");
		if (criteria != null)
		{
			for (OrderByProperty order : criteria.getOrderByProperties())
			{
				IPropertyMapping property = mapping.getPropertyMapping(order.getPropertyName());
				if (property != null)
				{
					sql.append(property.getColumnName()).append(order.getSortDirection() == SortDirection.DESCENDING ? " DESC, " : ", ");
				}
			}
		}
		sql.append(KEY_COLUMN);
		IPageInfo page = criteria == null ? null : criteria.getPageInfo();
		if (page != null && page.getRowCount() > 0)
		{
			sql.append(" OFFSET ").append(Math.max(0, page.getRowOffset())).append(" ROWS FETCH NEXT ").append(page.getRowCount()).append(" ROWS ONLY");
		}
		else if (criteria != null && criteria.getMaxRows() != null && criteria.getMaxRows() > 0)
		{
			sql.append(" FETCH FIRST ").append(criteria.getMaxRows()).append(" ROWS ONLY");
		}
		return sql.toString();
	}

	private String where(IDBConnection connection, IListCriteria criteria, List<Object> params) throws DatabaseException
	{
		List<String> conditions = new ArrayList<String>();
		List<String> groups = new ArrayList<String>();
		if (criteria != null)
		{
			for (IListFilter filter : criteria.getFilters())
			{
				conditions.add(clause(mapping, "", filter, params));
			}
			joins(connection, criteria, conditions, params);
			for (IGroupByColumn group : criteria.getGroupByColumns() == null ? new ArrayList<IGroupByColumn>() : criteria.getGroupByColumns())
			{
				groups.add(column(mapping, group.getColumnName()));
			}
			for (GroupBy group : criteria.getGroupBy() == null ? new ArrayList<GroupBy>() : criteria.getGroupBy())
			{
				groups.add(column(mapping, group.getId()));
			}
		}
		conditions.removeIf(condition -> condition == null);
		String where = conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
		// grouped, the list has one row per group: the one of the lowest key
		return groups.isEmpty() ? where : " WHERE " + KEY_COLUMN + " IN (SELECT MIN(" + KEY_COLUMN + ") FROM "
			+ mapping.getTableName() + where + " GROUP BY " + String.join(", ", groups) + ")";
	}

	/** Each join, named by the joined entity (its QName or local name), as the condition that a row of that
	 * entity meets all the join's properties. */
	private void joins(IDBConnection connection, IListCriteria criteria, List<String> conditions, List<Object> params)
		throws DatabaseException
	{
		Map<String, List<IJoinProperty>> joins = new LinkedHashMap<String, List<IJoinProperty>>();
		for (IJoinCriteria join : criteria.getJoinCriteria() == null ? new ArrayList<IJoinCriteria>() : criteria.getJoinCriteria())
		{
			joins.computeIfAbsent(join.getJoinName(), name -> new ArrayList<IJoinProperty>()).add(join.getJoinProperty());
		}
		for (Map.Entry<String, List<IJoinProperty>> join : joins.entrySet())
		{
			IEntityMapping joined = joinedMapping(join.getKey());
			of(joined).ensureTable(connection);
			String alias = "J" + conditions.size(), self = mapping.getTableName() + ".";
			List<String> on = new ArrayList<String>();
			for (IJoinProperty property : join.getValue())
			{
				if (property instanceof IPropertyJoinProperty)
				{
					IPropertyJoinProperty equal = (IPropertyJoinProperty) property;
					on.add(alias + "." + column(joined, equal.getToProperty()) + " = " + self + column(mapping, equal.getFromProperty()));
					continue;
				}
				ConstantJoinProperty constant = (ConstantJoinProperty) property;
				IEntityMapping side = constant.isFromSide() ? mapping : joined;
				column(side, constant.getProperty());
				ListFilter filter = new ListFilter(constant.getProperty(), constant.getValue(), null);
				filter.setComparisonOperator(constant.getComparisonOperator());
				filter.setOrNull(constant.getOrNull());
				filter.setForceApplicable(true);
				on.add(clause(side, constant.isFromSide() ? self : alias + ".", filter, params));
			}
			on.removeIf(condition -> condition == null);
			conditions.add("EXISTS (SELECT 1 FROM " + joined.getTableName() + " " + alias
				+ (on.isEmpty() ? "" : " WHERE " + String.join(" AND ", on)) + ")");
		}
	}

	private static IEntityMapping joinedMapping(String joinName) throws DatabaseException
	{
		for (QName qname : EntityFactory.getInstance().getEntityQNames())
		{
			if (qname.toString().equals(joinName) || qname.getLocalPart().equals(joinName))
			{
				return MappingManager.getInstance().findMapping(qname);
			}
		}
		throw new DatabaseException("UnknownJoin", "No entity is registered as " + joinName);
	}

	private static String column(IEntityMapping mapping, String propertyName) throws DatabaseException
	{
		IPropertyMapping property = propertyName == null ? null : mapping.getPropertyMapping(propertyName);
		if (property == null)
		{
			throw new DatabaseException("UnknownProperty", mapping.getEntityQName() + " has no property " + propertyName);
		}
		return property.getColumnName();
	}

	/** The SQL of a custom filter or of a filter on a mapped property, or null when the filter does not apply here. */
	private static String clause(IEntityMapping mapping, String prefix, IListFilter filter, List<Object> params)
	{
		if (filter instanceof ICompoundListFilter)
		{
			List<String> parts = new ArrayList<String>();
			for (IListFilter part : ((ICompoundListFilter) filter).getFilters())
			{
				String clause = clause(mapping, prefix, part, params);
				if (clause != null)
				{
					parts.add(clause);
				}
			}
			return parts.isEmpty() ? null : "(" + String.join(((ICompoundListFilter) filter).getOrFilters() ? " OR " : " AND ", parts) + ")";
		}
		if (filter.isCustomFilter() && filter.isApplicable() && filter.getCustomSQL() != null)
		{
			// a custom filter gives its condition in SQL, a placeholder for each of its values
			params.addAll(filterValues(filter));
			return "(" + filter.getCustomSQL() + ")";
		}
		IPropertyMapping property = filter.getId() == null ? null : mapping.getPropertyMapping(filter.getId());
		if (property == null || !filter.isApplicable())
		{
			return null;
		}
		List<Object> values = filterValues(filter);
		if (values.isEmpty())
		{
			return null;
		}
		ComparisonOperators operator = filter.getComparisonOperator() == null ? ComparisonOperators.EQUALS : filter.getComparisonOperator();
		boolean text = property.getPropertyClass() == String.class;
		boolean upper = text && Boolean.TRUE.equals(filter.getCaseInsensitive());
		String column = upper ? "UPPER(" + prefix + property.getColumnName() + ")" : prefix + property.getColumnName();
		StringBuilder sql = new StringBuilder();
		switch (operator)
		{
		case EQUALS:
		case IN:
		case NOT_EQUALS:
		case NOT_IN:
			boolean not = operator == ComparisonOperators.NOT_EQUALS || operator == ComparisonOperators.NOT_IN;
			sql.append(column).append(not ? " NOT IN (" : " IN (");
			for (int i = 0; i < values.size(); i++)
			{
				sql.append(i == 0 ? "?" : ", ?");
				params.add(toColumn(values.get(i), property, upper));
			}
			sql.append(')');
			break;
		case CONTAINS:
		case STARTS_WITH:
		case ENDS_WITH:
			sql.append('(');
			for (int i = 0; i < values.size(); i++)
			{
				sql.append(i == 0 ? "" : " OR ").append(column).append(" LIKE ?");
				String value = String.valueOf(toColumn(values.get(i), property, upper));
				params.add((operator == ComparisonOperators.STARTS_WITH ? "" : "%") + value
					+ (operator == ComparisonOperators.ENDS_WITH ? "" : "%"));
			}
			sql.append(')');
			break;
		default:
			String comparison = operator == ComparisonOperators.GREATER_THAN ? " > ?" : operator == ComparisonOperators.GREATER_THAN_OR_EQUALS
				? " >= ?" : operator == ComparisonOperators.LESS_THAN ? " < ?" : " <= ?";
			sql.append(column).append(comparison);
			params.add(toColumn(values.get(0), property, upper));
		}
		return filter.getOrNull() ? "(" + sql + " OR " + prefix + property.getColumnName() + " IS NULL)" : sql.toString();
	}

	private static List<Object> filterValues(IListFilter filter)
	{
		List<Object> values = new ArrayList<Object>();
		Object[] given = filter.getValues();
		if (given != null && given.length > 0)
		{
			for (Object value : given)
			{
				addValue(values, value, filter.getId());
			}
		}
		else
		{
			addValue(values, filter.getValue(), filter.getId());
		}
		return values;
	}

	/** Adds the value; a list element (a chosen item) stands for its key, an entity key for its part named as
	 * the property, else its id. */
	private static void addValue(List<Object> values, Object value, String property)
	{
		if (value instanceof Collection)
		{
			for (Object item : (Collection<?>) value)
			{
				addValue(values, item, property);
			}
		}
		else if (value != null && value.getClass().isArray())
		{
			for (int i = 0; i < Array.getLength(value); i++)
			{
				addValue(values, Array.get(value, i), property);
			}
		}
		else if (value instanceof ISimpleListElement)
		{
			addValue(values, ((ISimpleListElement<?>) value).getKey(), property);
		}
		else if (value instanceof BaseEntityKey)
		{
			String[][] parts = ((BaseEntityKey) value).getComponents();
			String[] part = Arrays.stream(parts).filter(named -> named[0].equals(property)).findFirst().orElse(null);
			values.add(part != null ? part[1] : ((BaseEntityKey) value).getId());
		}
		else if (value != null)
		{
			values.add(value);
		}
	}

	private List<Object> select(IDBConnection connection, String tail, List<Object> params) throws DatabaseException
	{
		List<Object> entities = new ArrayList<Object>();
		try (PreparedStatement statement = prepare(connection, "SELECT * FROM " + mapping.getTableName() + tail, params);
			ResultSet rows = statement.executeQuery())
		{
			while (rows.next())
			{
				entities.add(read(rows));
			}
			return entities;
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot read " + mapping.getTableName());
		}
	}

	private Object read(ResultSet row) throws SQLException, DatabaseException
	{
		byte[] bytes = row.getBytes(OBJECT_COLUMN);
		Object entity = bytes == null ? null : deserialise(bytes);
		try
		{
			if (entity == null)
			{
				entity = mapping.getEntityClass().getDeclaredConstructor().newInstance();
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new DatabaseException("UnknownEntity", "Cannot create " + mapping.getEntityClass().getName(), e);
		}
		for (IPropertyMapping property : mapping.getPropertyMappings())
		{
			Object value = fromColumn(row.getObject(property.getColumnName()), property.getPropertyClass());
			if (value != null || !property.getPropertyClass().isPrimitive())
			{
				try
				{
					((PropertyMapping) property).getSetter().invoke(entity, value);
				}
				catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e)
				{
					logger.log(300, "Cannot set " + property.getPropertyName() + " of " + mapping.getEntityQName(), e);
				}
			}
		}
		return entity;
	}

	private static Object propertyValue(Object entity, IPropertyMapping property)
	{
		try
		{
			return ((PropertyMapping) property).getGetter().invoke(entity);
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return null;
		}
	}

	private static Object columnValue(Object entity, IPropertyMapping property)
	{
		return toColumn(propertyValue(entity, property), property, false);
	}

	private static Object toColumn(Object value, IPropertyMapping property, boolean upper)
	{
		if (value == null)
		{
			return new NullValue(property.getColumnType());
		}
		if (value instanceof Date)
		{
			return new Timestamp(((Date) value).getTime());
		}
		if (value instanceof Enum)
		{
			value = ((Enum<?>) value).name();
		}
		else if (value instanceof QName || value instanceof Locale || (property.getPropertyClass() == String.class && !(value instanceof String)))
		{
			value = value.toString();
		}
		return upper && value instanceof String ? ((String) value).toUpperCase() : value;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object fromColumn(Object value, Class<?> type)
	{
		if (value == null)
		{
			return null;
		}
		if (type.isEnum())
		{
			return Enum.valueOf((Class<Enum>) type, value.toString());
		}
		if (type == QName.class)
		{
			return QName.valueOf(value.toString());
		}
		if (type == Locale.class)
		{
			return new Locale.Builder().setLanguageTag(value.toString().replace('_', '-')).build();
		}
		if (Date.class.isAssignableFrom(type) && value instanceof Timestamp)
		{
			return type == Timestamp.class ? value : new Date(((Timestamp) value).getTime());
		}
		if (value instanceof Number)
		{
			Number number = (Number) value;
			if (type == int.class || type == Integer.class)
			{
				return number.intValue();
			}
			if (type == short.class || type == Short.class)
			{
				return number.shortValue();
			}
			if (type == long.class || type == Long.class)
			{
				return number.longValue();
			}
			if (type == float.class || type == Float.class)
			{
				return number.floatValue();
			}
			if (type == double.class || type == Double.class)
			{
				return number.doubleValue();
			}
			if (type == BigDecimal.class)
			{
				return value instanceof BigDecimal ? value : new BigDecimal(number.toString());
			}
		}
		return value;
	}

	private static byte[] serialise(Object entity)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(entity);
			return bytes.toByteArray();
		}
		catch (IOException e)
		{
			logger.log(300, "Entity " + entity.getClass().getName() + " is stored by its columns only", e);
			return null;
		}
	}

	private static Object deserialise(byte[] bytes)
	{
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))
		{
			@Override
			protected Class<?> resolveClass(java.io.ObjectStreamClass description) throws IOException, ClassNotFoundException
			{
				return Class.forName(description.getName(), false, Thread.currentThread().getContextClassLoader());
			}
		})
		{
			return in.readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			logger.log(1000, "Cannot read a stored entity", e);
			return null;
		}
	}

	private static PreparedStatement prepare(IDBConnection connection, String sql, List<Object> params) throws DatabaseException, SQLException
	{
		PreparedStatement statement = connection.prepareStatement(sql, false);
		for (int i = 0; i < params.size(); i++)
		{
			Object value = params.get(i);
			if (value instanceof NullValue)
			{
				statement.setNull(i + 1, ((NullValue) value).sqlType);
			}
			else if (value == null)
			{
				statement.setNull(i + 1, Types.VARBINARY);
			}
			else
			{
				statement.setObject(i + 1, value);
			}
		}
		return statement;
	}

	private static int update(IDBConnection connection, String sql, List<Object> params) throws DatabaseException
	{
		try (PreparedStatement statement = prepare(connection, sql, params))
		{
			return statement.executeUpdate();
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Failed: " + sql);
		}
	}

	private static void execute(IDBConnection connection, String sql, List<Object> params) throws DatabaseException
	{
		update(connection, sql, params);
	}

	/** A null of a column's type. */
	private static final class NullValue
	{
		final int sqlType;

		NullValue(String columnType)
		{
			sqlType = columnType.startsWith("VARCHAR") ? Types.VARCHAR : columnType.equals("INTEGER") ? Types.INTEGER
				: columnType.equals("BIGINT") ? Types.BIGINT : columnType.equals("DOUBLE") ? Types.DOUBLE
				: columnType.equals("BOOLEAN") ? Types.BOOLEAN : columnType.startsWith("DECIMAL") ? Types.DECIMAL : Types.TIMESTAMP;
		}
	}
}
