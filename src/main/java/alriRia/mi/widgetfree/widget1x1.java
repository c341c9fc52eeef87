/*
 * Declares a widget provider that inherits all its behaviour from MiWidget, adding nothing of its
 * own.
 */
package alriRia.mi.widgetfree;

public class widget1x1 extends MiWidget{
}
