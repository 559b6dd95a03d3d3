/*
 * Calls optional external classes by reflection at four hook points: continuing to add a mail
 * document, extra indexes for a file, processing a non-invoice attachment, and indexes for that
 * attachment. Each entry point reads a class name from AdditionalOptions and skips the call when
 * the name is blank or "NULL". It then builds index-aligned argument values and parameter types
 * and invokes a public method on a fresh instance from ExternalClassRegistry. Any exception is
 * logged as a warning and replaced by a default result, so processing continues.
 */
package com.valdador.plugin.efaktura.util;

import com.valdador.plugin.efaktura.module.ExternalClassRegistry;

import jakarta.mail.Message;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class InterfaceExecutor {
    
    public static Logger log = Logger.getLogger(InterfaceExecutor.class);
    
    /**
     * External classes must declare public methods with exactly these names and the parameter
     * lists built below.
     */
    private static String ANALYZE_MAIL_CONTENT_METHOD_NAME = "analyzeMailContent";
    
    private static String SET_MORE_INDEXES_FOR_FILE_METHOD_NAME = "setMoreIndexesForFile";
    
    private static String SHOULD_PROCESS_METHOD_NAME = "shouldProcess";
    
    private static String SET_INDEXES_METHOD_NAME = "setIndexes";
    
    /**
     * Returns the plug-in result as text, so Boolean false becomes "false". The result stays
     * "true" when no class is configured or the call fails. A null return also leaves "true",
     * because toString then throws and the exception is caught.
     */
    public String executeAnalyzeMailContent(Message message, Set<String> indexes, File file, AdditionalOptions additionalOptions) {
        String continueAdding = "true";
        String className = additionalOptions.getClassNameWithPackage();
        if (shouldExecuteInterface(className)) {
            try {
                log.info("Wywolanie funkcji " + ANALYZE_MAIL_CONTENT_METHOD_NAME + " z klasy " + className);
                Object[] oMethodArgs = buildPlusEFakturaInterfaceMethodArgumentValues(message, indexes, file);
                Class<?>[] cMethodArgs = buildPlusEFakturaInterfaceMethodArgumentTypes();
                continueAdding = executeClassMethod(className, ANALYZE_MAIL_CONTENT_METHOD_NAME, oMethodArgs, cMethodArgs).toString();
            } catch (Exception e) {
                log.warn("Blad w definicji klasy, metody lub brak definicji dla metody akceptacji " + ANALYZE_MAIL_CONTENT_METHOD_NAME + ". Dodawanie dokumentu bedzie kontynuowane");
            }
        }
        return continueAdding;
    }
    
    /**
     * On success, returns a new set holding only what the plug-in returned, not the passed
     * indexes, so the plug-in must include any it wants kept. A null return gives an empty set.
     * Without a class, or on failure, the original set is returned unchanged.
     */
    public Set<String> executeSetMoreIndexesForFile(Message message, Set<String> indexes, File file, AdditionalOptions additionalOptions) {
        String className = additionalOptions.getClassNameWithPackage();
        if (shouldExecuteInterface(className)) {
            try {
                log.info("Wywolanie funkcji " + SET_MORE_INDEXES_FOR_FILE_METHOD_NAME + " z klasy " + className);
                Set<String> finalIndexes = new HashSet<String>();
                Object[] oMethodArgs = buildPlusEFakturaInterfaceMethodArgumentValues(message, indexes, file);
                Class<?>[] cMethodArgs = buildPlusEFakturaInterfaceMethodArgumentTypes();
                @SuppressWarnings("unchecked")
                Set<String> help = (Set<String>) executeClassMethod(className, SET_MORE_INDEXES_FOR_FILE_METHOD_NAME, oMethodArgs, cMethodArgs);
                if (help != null) {
                    log.info("Dolaczenie dodatkowych mapowan indeksow z zewnetrznej klasy " + className);
                    finalIndexes.addAll(help);
                }
                return finalIndexes;
            } catch (Exception e) {
                log.warn("Blad w definicji klasy, metody lub brak definicji dla funkcji dodatkowego mapowania indeksow " + SET_MORE_INDEXES_FOR_FILE_METHOD_NAME + ". Brak nowych mapowan indeksow");
                return indexes;
            }
        }
        return indexes;
    }
    
    /**
     * Defaults to true. A null Boolean from the plug-in makes the unboxing throw, which is caught
     * and leaves true.
     */
    public boolean executeShouldProcessNonInvoiceAttachment(Message message, File file, AdditionalOptions additionalOptions) {
        boolean shouldProcess = true;
        String className = additionalOptions.getNonInvoiceAttachmentProcessorClass();
        if (shouldExecuteInterface(className)) {
            try {
                log.info("Wywolanie funkcji " + SHOULD_PROCESS_METHOD_NAME + " z klasy " + className);
                Object[] oMethodArgs = buildNonInvoiceAttachmentProcessorInterfaceMethodArgumentValues(message, file, additionalOptions);
                Class<?>[] cMethodArgs = buildNonInvoiceAttachmentProcessorInterfaceMethodArgumentTypes();
                shouldProcess = (Boolean) executeClassMethod(className, SHOULD_PROCESS_METHOD_NAME, oMethodArgs, cMethodArgs);
            } catch (Exception e) {
                log.warn("Blad w definicji klasy, metody lub brak definicji dla metody akceptacji " + SHOULD_PROCESS_METHOD_NAME + ". Dodawanie dokumentu bedzie kontynuowane");
            }
        }
        return shouldProcess;
    }
    
    /**
     * Returns a new set that is empty when no class is configured, the call fails or the plug-in
     * returns null.
     */
    public Set<String> executeSetIndexesForNonInvoiceAttachment(Message message, File file, AdditionalOptions additionalOptions) {
        Set<String> indexes = new HashSet<String>();
        String className = additionalOptions.getNonInvoiceAttachmentProcessorClass();
        if (shouldExecuteInterface(className)) {
            try {
                log.info("Wywolanie funkcji " + SET_INDEXES_METHOD_NAME + " z klasy " + className);
                Object[] oMethodArgs = buildNonInvoiceAttachmentProcessorInterfaceMethodArgumentValues(message, file, additionalOptions);
                Class<?>[] cMethodArgs = buildNonInvoiceAttachmentProcessorInterfaceMethodArgumentTypes();
                @SuppressWarnings("unchecked")
                Set<String> help = (Set<String>) executeClassMethod(className, SET_INDEXES_METHOD_NAME, oMethodArgs, cMethodArgs);
                if (help != null) {
                    log.info("Dolaczenie dodatkowych mapowan indeksow z zewnetrznej klasy " + className);
                    indexes.addAll(help);
                }
            } catch (Exception e) {
                log.warn("Blad w definicji klasy, metody lub brak definicji dla funkcji dodatkowego mapowania indeksow " + SET_INDEXES_METHOD_NAME + ". Brak nowych mapowan indeksow");
            }
        }
        return indexes;
    }
    
    /**
     * Matching is case-sensitive, so "NULL" disables the hook but "null" is still treated as a
     * class name.
     */
    private boolean shouldExecuteInterface(String className) {
        return StringUtils.isNotBlank(className) && ! StringUtils.equals(className, "NULL");
    }
    
    /**
     * Values must stay index-aligned with the types built below. getMethod matches exact parameter
     * types, so the plug-in method must be declared as (Message, Set, File), not with subtypes
     * such as HashSet.
     */
    private Object[] buildPlusEFakturaInterfaceMethodArgumentValues(Message message, Set<String> indexes, File file) {
        Object[] values = new Object[3];
        values[0] = message;
        values[1] = indexes;
        values[2] = file;
        return values;
    }
    
    private Class<?>[] buildPlusEFakturaInterfaceMethodArgumentTypes() {
        Class<?>[] types = new Class<?>[3];
        types[0] = Message.class;
        types[1] = Set.class;
        types[2] = File.class;
        return types;
    }
    
    private Object[] buildNonInvoiceAttachmentProcessorInterfaceMethodArgumentValues(Message message, File file, AdditionalOptions additionalOptions) {
        Object[] values = new Object[4];
        values[0] = message;
        values[1] = file;
        values[2] = additionalOptions.getCurrentMessageId();
        values[3] = additionalOptions.isLastAttachmentInMail();
        return values;
    }
    
    /**
     * The last-attachment flag is passed boxed, so the plug-in method must declare a Boolean
     * parameter, not a primitive boolean, to be found.
     */
    private Class<?>[] buildNonInvoiceAttachmentProcessorInterfaceMethodArgumentTypes() {
        Class<?>[] types = new Class<?>[4];
        types[0] = Message.class;
        types[1] = File.class;
        types[2] = String.class;
        types[3] = Boolean.class;
        return types;
    }
    
    /**
     * Creates a new instance for every call through the public no-argument constructor, so
     * instance fields do not persist between calls. getMethod finds only public methods.
     * Exceptions thrown inside the plug-in arrive wrapped in InvocationTargetException, and
     * callers catch them as failures.
     */
    private Object executeClassMethod(String className, String methodName, Object[] arguments, Class<?>[] argumentTypes) throws Exception {
        Class<?> clazz = ExternalClassRegistry.get(className);
        Method method = clazz.getMethod(methodName, argumentTypes);
        Object object = clazz.newInstance();
        return method.invoke(object, arguments);
    }
}
