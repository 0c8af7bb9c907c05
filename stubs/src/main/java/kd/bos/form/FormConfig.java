package kd.bos.form;

/** Stand-in of the host platform: the configuration of a form. */
public class FormConfig {
}
