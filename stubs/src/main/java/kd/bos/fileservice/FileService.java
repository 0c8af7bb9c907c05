package kd.bos.fileservice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.util.IOUtils;

/** Stand-in of the host platform: the attachment files, kept in memory by path. */
public class FileService {
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	/** Keeps what the stream holds under the path and gives the path back. */
	public String upload(String path, InputStream in) throws IOException {
		files.put(path, IOUtils.toByteArray(in));
		return path;
	}

	public InputStream getInputStream(String path) {
		byte[] data = files.get(path);
		if (data == null) {
			throw new IllegalArgumentException("文件不存在：" + path);
		}
		return new ByteArrayInputStream(data);
	}

	public void download(String url, OutputStream out, String userAgent) throws IOException {
		IOUtils.copy(getInputStream(url), out);
	}
}
