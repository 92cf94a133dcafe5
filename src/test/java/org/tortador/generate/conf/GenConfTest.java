/*
 * Checks that GenConf answers from the config file's current contents once the file has changed,
 * without an explicit reload call.
 */
package org.tortador.generate.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GenConf の再読み込みを確認する.
 */
public class GenConfTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void reloadAnswersFromTheFileAsItIsNow() throws Exception {
		File file = this.folder.newFile("gen-conf.xml");
		Files.write(file.toPath(), ("<gen-conf><jdbc id=\"old\" driver=\"d\" url=\"u\" user=\"sa\"/>"
			+ "<target project=\"p\" dir=\"out\"/></gen-conf>").getBytes("UTF-8"));
		GenConf conf = new GenConf(file.getPath());
		assertNotNull(conf.getJdbcInfo("old"));
		assertEquals("out", conf.getDestination().getDir());

		long modified = file.lastModified();
		Files.write(file.toPath(), "<gen-conf><jdbc id=\"new\" driver=\"d\" url=\"u\" user=\"sa\"/></gen-conf>".getBytes("UTF-8"));
		// The time is moved 10 seconds ahead so the change is seen even if both writes fall within
		// one timestamp tick.
		file.setLastModified(modified + 10000);

		assertNull(conf.getJdbcInfo("old"));
		assertNotNull(conf.getJdbcInfo("new"));
		// The rewritten file has no target element, so no destination remains from the first read.
		assertNull(conf.getDestination());
	}
}
