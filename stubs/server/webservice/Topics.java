package webservice;

public class Topics {
	static void register() {
	}
}
