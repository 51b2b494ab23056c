/*
 * Names the tables and columns of the sort-apps database and builds its SQL. An apps table stores
 * a sort id for each component, and the hot and cold tables map components to sort ids. The two
 * update statements copy a sort from the hot or cold table into matching apps rows. The cold one
 * only fills rows still at sort 0, so running the hot update first lets hot values win.
 */
package com.lanbetra.launcher.sortapps;

import android.provider.BaseColumns;

public abstract class Provider implements BaseColumns{
	public static final String APP_TABLE_SORTS = "apps_table";
	public static final String APP_TABLE_SETS = "sorts_table";
	public static final String APP_SORT_SETS_NAME = "name";
	public static final String COMPONENT_NAME = "componentname";
	public static final String SORT = "sort";
	public static final String HOT_TABLE_NAME = "hot_table";
	public static final String COLD_TABLE_NAME = "cold_table";

	/**
	 * _ID is the "_id" column inherited from BaseColumns; apps rows also carry the intent, title
	 * and icon blob of a set entry.
	 */
	public static final String CRATE_APP_LIST_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ APP_TABLE_SORTS
			+" ( "
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
			+" ,"
			+ COMPONENT_NAME + " TEXT NOT NULL"
			+" ," +SORT + " INTEGER" + " DEFAULT 0"
			+" ," + Provider.INTENT + " TEXT ," + Provider.TITLE + " TEXT ," + Provider.ICON + " BLOB"
			+ " ) ;";

	/**
	 * Only the hot table makes COMPONENT_NAME UNIQUE, so each component has at most one hot sort,
	 * while cold and apps rows may repeat a component.
	 */
	public static final String CRATE_HOT_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ HOT_TABLE_NAME
			+" ( "
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
			+" ,"
			+ COMPONENT_NAME + " TEXT NOT NULL UNIQUE"
			+"," + SORT + " SMALLINT" + " DEFAULT 0"
			+ " ) ;";

    public static final String CRATE_COLD_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ COLD_TABLE_NAME
			+" ( "
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
			+" ,"
			+ COMPONENT_NAME + " TEXT NOT NULL"
			+" ," + SORT + " SMALLINT" + " DEFAULT 0"
			+ " ) ;";

	/**
	 * The WHERE EXISTS guard leaves apps rows with no hot match untouched; without it the scalar
	 * subquery would yield NULL and overwrite their sort.
	 */
	static final String INIT_SORT_FROM_HOT = "update "+ Provider.APP_TABLE_SORTS +" set "+ SORT +" = (select "+ HOT_TABLE_NAME +"."+ SORT +" from "+ HOT_TABLE_NAME
			+" where "+ HOT_TABLE_NAME +"."+ COMPONENT_NAME +" = "+ APP_TABLE_SORTS +"."+ COMPONENT_NAME +")"
			+" where exists (select "+ HOT_TABLE_NAME +"."+ SORT +" from "+ HOT_TABLE_NAME + " where "+ HOT_TABLE_NAME +"."+ COMPONENT_NAME +" = "+ APP_TABLE_SORTS +"."+ COMPONENT_NAME +");";

	/**
	 * The extra sort = 0 condition keeps any sort already set, for example by the hot update, from
	 * being replaced by a cold value.
	 */
	static final String INIT_SORT_FROM_COLD = "update "+ Provider.APP_TABLE_SORTS +" set "+ SORT +" = " + "(select "+ COLD_TABLE_NAME +"."+ SORT +" from "+ COLD_TABLE_NAME
			+" where "+ COLD_TABLE_NAME +"."+ COMPONENT_NAME +" = "+ APP_TABLE_SORTS +"."+ COMPONENT_NAME +")"
			+" where exists (select "+ COLD_TABLE_NAME +"."+ SORT +" from "+ COLD_TABLE_NAME + " where "+ COLD_TABLE_NAME +"."+ COMPONENT_NAME +" = "+ APP_TABLE_SORTS +"."+ COMPONENT_NAME +")"
			+" and "+ APP_TABLE_SORTS +"."+ SORT + " = 0;";
	/**应用集合信息**/
	public static final String ICON="icon";
	public static final String TITLE="title";
	public static final String INTENT="intent";
}
