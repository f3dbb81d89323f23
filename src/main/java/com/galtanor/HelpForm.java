/*
 * Displays a fixed set of help pages one at a time on a single form, with one command to step
 * forward and one to return to the previous screen. The constructor shows the first page, each
 * press of the next command advances through helpTexts and wraps back to the start, and closing
 * restores whichever screen rememberCurrent captured. Callers should call rememberCurrent just
 * before making this form current, or closing has no saved screen to return to.
 */
package com.galtanor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class HelpForm extends Form implements CommandListener {
	
	/**
	 * Static, so every instance shares the same two command objects; commandAction tells them
	 * apart by reference, not by label.
	 */
	private static Command closeCommand = new Command("Tutup", Command.SCREEN, 1),
	                       nextCommand  = new Command("Lanjut", Command.OK, 1);
	
	/**
	 * Each entry is one whole page, shown in array order; adding or removing an entry changes the
	 * page count with no other edit, since the wrap in showNextPage uses the array length.
	 */
	private static String[] helpTexts = new String[] {
		"-Class Translator v1.5\n" +
	    "-Author: Anon\n" +
		"Если в случае, когда ваш телефон в результате использовании этой программы сгорит, расплавится, сам заговорит к вам человеческим голосом (\"Здаров, Вася, сто гарпунов киту в жопу!\") или потерпит другие аномалии и вы считаете, что вину можно свалить на меня, то идите нах :) вырубте эту программу, удалите её к чертам и пусть она не беспокоит вас и не занимает лишнее место на телефоне.",
		
		"Ладно, начнем. Программа предназначена для изменения строк Java-приложений прямо с мобильного телефона, прямо в Jar-файле. То есть, открываете Java-приложение, без всяких зусилий правите строки внутри приложения и сохраняете всю накаляканую вами ерунду. Затем закрываете ClassTranslator, открываете переводимого вами зверя и любуетесь результатом. Но не всё так гладко как кажется, на самом деле, существует много проблем в этом процессе. Давайте рассмотрим их поподробнее.",
		
		"Не все приложения можно изменить данной программой, а только те, в которых строки хранятся в самом коде приложения, а не в дополнительных ресурсах. То есть, в которых авторы не считали себя самыми хитрожопыми и не паковали текст в всякие там хитрумно упакованые ресурсы, bin-файлы (такими грешниками, как на зло, являются разработчики игр gameloft, mobilescope, elkware, macrospace), а честно и добросовестно писали текст или в текстовых ресурсах, или в классах.",
		
		"Проблемы, возникающие при изменении приложений. Первая проблема: нехватка оперативной памяти (па-нашему, аператиффки). Решение очевидно: или покупаем телефон помощнее (что очень редко), или валим кучу мистических желаний (большинства непристойнава характера) в адресу аФФтара, пака тот не аптимизирует код. Проблема вторая: нехватка памяти в телефоне (на флеше). В таком случае удалите всю порнуху с телефона и будет вам место. Во всяком случае хочу вас успокоить: ClassTranslator не распаковует всё приложение в файловую систему, а потом по файлам шарится, нет, такова память нужна для перепаковки архива. Третья проблема: исправленный вами текст отказывается правильно отображаться в переводимом приложении. В таком случае рассмотрим некоторые грабли, разложеные на пути перевода приложений. Не все приложения, в который используются рисованые шрифты, ращитаны на, например, руские символы. А когда вы перевели текст, надписи в приложении пропадут или появлятся каракули.",
		
		"В некоторых приложениях текст может идти вперемешку с коммандами, например, в конце каждой фиксированной строки может оказаться пробел или другой символ. Такие концепции удалять нельзя, так как начнутся ошибки приложения \"java.lang...\", по этому будьте осторожнее. Переводить желательно копию приложения, а не оригинал (если напартачите, то чтобы можно было восстановить). Еще среди строковых литералов могут оказаться всякие концепции языка Java, типа \"javax.microedition.io.file.FileConnection\", \"file:///\", \"/\" и так далее. Изменение таких концепций чаще всего приведет к нарушению логики работы программы, потому изменять их нельзя.",
		
		"Четвертая проблема: ClassTranslator не видит в приложении нужных строк, хотя по ходу исполнения переводимого приложения они есть. Попробую обьяснить. Во-первых, жизни, опыт, силу, манну, деньги наращивать данной прогой не получится. Во-вторых, многие приложения хитроумно хранят весь текст в своих ресурсах, потому, что так задумали их хитрожопые разработчики. Ну я уже обьяснял выше. Еще проблема: \"Я жму на приложение, ClassTranslator мне пишет, мол, 0%, иду делать себе кофе, потом пылисосить комнату, потом давить тараканов, потом смотрю, а индикатор мне пишет 5%. Я что, должен целый день ждать?\". Ответ. В таком случае купите комп и не партесь, если нет возможности, то купите тел помощнее, если опять-таки нет возможности, подождите неделю, может дойдет индикатор до 50%, если впадло, то просто попросите в кого-то другого (на форуме, например) чтоб перевел прогу. Потому, что распаковка (а тем более запаковка) Zip-архива - занятие не из лёгких, особенно для процессора телефона. По этому при сохранении Jar-файла вы выбираете не только уровень запаковки, но и время, которое вам придется ждать (минимальное значение при выборе - без упаковки).",
		
		"По ходу как вы мне будете писать свои отзывы, хелп будет пополняться. Так что... !! Здесь могла быть ваша реклама !! :)",
									 
		"Понравилась прога? Есть пожелания, замечания, баги? Маты и угрожения в мою сторону? Вы можете обсудить данное приложение на форуме Siemens-Club'а вот здесь:\n" +
		"http://forum.s-c.ru/ в разделе \"Всё для телефона\", подразделе \"Java-программы\", теме \"ClassTranslator\". Или пишите мне на мыло: translator@mail.example, а если хотите побазарить, то 123456789, но предупреждаю, я в асе редко.",
		
		"Удачного пользования. Аминь."
	};
	
	/**
	 * Used both to read the current screen in rememberCurrent and to switch back to it on close.
	 */
	private Display display;
	/**
	 * Stays null until rememberCurrent runs.
	 */
	private Displayable previousDisplayable;
	/**
	 * The only item the form ever holds, so it always sits at index 0.
	 */
	private StringItem textItem = new StringItem("", "");
	/**
	 * Starts one before the first page so the constructor's first showNextPage call lands on page
	 * 0.
	 */
	private int pageIndex = -1;
	
	/**
	 * Builds the form and shows page 0 at once.
	 */
	public HelpForm(Display display) {
		super("Bantuan");
		this.display = display;
		
		addCommand(closeCommand);
		addCommand(nextCommand);
		setCommandListener(this);
		// Puts the item in place before showNextPage so its delete(0) has something to remove; on
		// an empty form delete(0) would throw IndexOutOfBoundsException.
		append(textItem);
		showNextPage();
	}
	
	/**
	 * Captures the screen to go back to; calling it after this form is already current would save
	 * the help form itself, so close would leave it showing.
	 */
	public final void rememberCurrent() {
		previousDisplayable = display.getCurrent();
	}
	
	/**
	 * Advances pageIndex by one and swaps the item's text for that page.
	 */
	private void showNextPage()
	{
		pageIndex++;
		// With the 9 entries here, a press on page 8 moves the index to 9, which is not below the
		// length, so it resets to 0 and the cycle starts again.
		if (pageIndex > 0 && pageIndex >= helpTexts.length) pageIndex = 0;
		
		// Removes the single item before setting its text and appending it again, so the form
		// still holds exactly one item afterwards.
		delete(0);
		textItem.setText(helpTexts[pageIndex]);
		append(textItem);
	}
	
	/**
	 * The two checks are independent; each command matches only its own branch, and any other
	 * command does nothing.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == closeCommand)
			display.setCurrent(previousDisplayable);
		if (command == nextCommand)
			showNextPage();
	}
}
