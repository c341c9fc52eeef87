package alriRia.mi.widgetfree;

/**
 * One row of the photo list: a name, the image path shown as its thumbnail and the chosen effect.
 */
public class Linea {
	private String localName;
	private String localImage;
	private int efect=0;

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getLocalImage() {
		return localImage;
	}

	public void setLocalImage(String localImage) {
		this.localImage = localImage;
	}

	public int getEfect() {
		return efect;
	}

	public void setEfect(int efect) {
		this.efect = efect;
	}
}
