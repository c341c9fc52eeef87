/*
 * Subclass of MiWidget with an empty body, so it inherits everything unchanged.
 */
package alriRia.mi.widgetfree;

public class widget4x4 extends MiWidget{
}
