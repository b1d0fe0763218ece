/*
 * Keeps one shared factory instance; each getDescComparisonDAO call builds a new
 * DescComparisonDAO, so each caller gets its own.
 */
package com.zenrero.monitor;

/**
 * Hands out the monitor pages' DAOs.
 */
public class MonitorDAOFactory {
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static MonitorDAOFactory instance = new MonitorDAOFactory();

	public static MonitorDAOFactory getInstance() {
		return instance;
	}

	public DescComparisonDAO getDescComparisonDAO() {
		return new DescComparisonDAO();
	}
}
