package kd.bos.fileservice;

/** Stand-in of the host platform: gives the attachment file service. */
public class FileServiceFactory {
	private static final FileService ATTACHMENT = new FileService();

	public static FileService getAttachmentFileService() {
		return ATTACHMENT;
	}
}
