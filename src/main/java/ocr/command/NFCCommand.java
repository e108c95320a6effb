/*
 * Contract for reading the NFC state as an int and requesting NFC be opened.
 */
package ocr.command;

public interface NFCCommand {
	/**
	 * 获取NFC状态
	 */
	public int getNFCState();

	/**
	 * 打开NFC
	 */
	public void openNFC();
}
