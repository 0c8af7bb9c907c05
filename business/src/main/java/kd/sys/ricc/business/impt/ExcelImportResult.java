/*
 * Accumulates per-file outcomes from batchExecuteExcelImport into summed counts and a report.
 */
package kd.sys.ricc.business.impt;

/**
 * Excel 引入结果：每个文件一行“【文件名】：信息”的报告，没有文件时不算成功
 */
public class ExcelImportResult {
	private int files;
	private boolean allSuccess = true;
	private int total;
	private int failed;
	private final StringBuilder report = new StringBuilder();

	void addFile(String fileName, boolean success, int total, int failed, String message) {
		// files++ > 0 puts a line break before every entry but the first, so files a then b give
		// 【a】：x, a break, then 【b】：y.
		if (files++ > 0) {
			report.append('\n');
		}
		report.append('【').append(fileName).append("】：").append(message);
		allSuccess &= success;
		this.total += total;
		this.failed += failed;
	}

	public boolean isSuccess() {
		return files > 0 && allSuccess;
	}

	public String getReport() {
		return report.toString();
	}

	public int getTotal() {
		return total;
	}

	public int getFailed() {
		return failed;
	}
}
