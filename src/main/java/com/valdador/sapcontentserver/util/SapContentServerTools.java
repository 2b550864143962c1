package com.valdador.sapcontentserver.util;

public class SapContentServerTools {

	/**
	 * Zwraca nazwę klasy dokumentów, która przechowuje repozytorium SAP contRep (np. Z1 -> SAP_Z1).
	 */
	public static String getPlusWorkflowRepositoryName(String contRep) {
		return "SAP_" + contRep;
	}
}
