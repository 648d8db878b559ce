package com.pelrovia.zge;

import java.io.FileDescriptor;

/**
 * One pack as the native engine reads it: an open file and the part of it that holds the pack.
 */
public class AssetsFileDescriptorData {
	/**
	 * Offset and Length mark where the pack's bytes lie inside the file FD names.
	 */
	public FileDescriptor FD = null;
	public long Offset = 0;
	public long Length = 0;
}
