/*
 * Moves problem instances between memory and a folder of Java-serialized files, one object per
 * file. serialize writes to a file-system path. Both deserialize methods instead resolve the
 * folder as a classpath resource and read files in sorted name order, so index k means the k-th
 * name alphabetically.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.experiment;

import com.atlassian.rm.jpo.schedulingx.overbook.common.SerializablePeriodAssignmentProblem;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProblemInstanceSerializer
{
    private static final String EXTENSION = ".bin";

    /**
     * Store problem instances in binary files
     *
     * @param folder folder to store the instances in
     */
    public static void serialize(Map<String, SerializablePeriodAssignmentProblem> nameToProblem, String folder) throws IOException
    {
        final File root = new File(folder);
        // Creates any missing parent folders; an existing folder is reused.
        root.mkdirs();

        for (final Map.Entry<String, SerializablePeriodAssignmentProblem> entry : nameToProblem.entrySet())
        {
            final String fileName = root.getAbsolutePath() + File.separator + entry.getKey() + EXTENSION;
            final File file = new File(fileName);
            // createNewFile leaves an existing file in place and FileOutputStream then truncates
            // it, so writing a name again overwrites the old instance.
            file.createNewFile();
            final FileOutputStream fout = new FileOutputStream(file);
            final ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(entry.getValue());
            oos.close();
            fout.close();
        }
    }

    /**
     * deserialize all instances
     * @param folder classpath folder to read the instances from
     */
    public static List<SerializablePeriodAssignmentProblem> deserialize(String folder) throws IOException, ClassNotFoundException
    {
        final List<SerializablePeriodAssignmentProblem> instances = Lists.newArrayList();

        // The class loader lookup makes this read from the classpath, not from the
        // working-directory path that serialize writes to.
        final File toRead = new File(new ProblemInstanceSerializer().getClass().getClassLoader().getResource(folder).getFile());
        // A path that is not an existing directory yields an empty list.
        if (toRead.exists() && toRead.isDirectory())
        {
            final String[] files = toRead.list();
            // Sorting makes the list order follow file names; every file in the folder is read and
            // cast, whatever its extension.
            Arrays.sort(files);
            for (final String file : files)
            {
                final FileInputStream fin = new FileInputStream(toRead.getAbsolutePath() + File.separator + file);
                final ObjectInputStream ois = new ObjectInputStream(fin);
                instances.add((SerializablePeriodAssignmentProblem) ois.readObject());
                ois.close();
                fin.close();
            }
        }

        return instances;
    }

    /**
     * deserialize one specific instances
     * @param folder classpath folder to read the instances from
     * @param instance instance you wish to run (0 based)
     */
    public static SerializablePeriodAssignmentProblem deserialize(String folder, int instance) throws IOException, ClassNotFoundException
    {
        final File toRead = new File(new ProblemInstanceSerializer().getClass().getClassLoader().getResource(folder).getFile());
        if (toRead.exists() && toRead.isDirectory())
        {
            final String[] files = toRead.list();
            // Same sorted order as the bulk loader, e.g. with files p-000.bin and p-001.bin,
            // instance 1 reads p-001.bin; an index at or beyond the file count throws
            // ArrayIndexOutOfBoundsException.
            Arrays.sort(files);

            final FileInputStream fin = new FileInputStream(toRead.getAbsolutePath() + File.separator + files[instance]);
            final ObjectInputStream ois = new ObjectInputStream(fin);
            final SerializablePeriodAssignmentProblem deserialized = (SerializablePeriodAssignmentProblem) ois.readObject();
            ois.close();
            fin.close();
            return deserialized;
        }
        // Reached when the resolved path is not an existing directory.
        throw new IllegalArgumentException();
    }
}
