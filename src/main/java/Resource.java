/**
 * Supplies the user-interface texts in one of five languages. The language is picked once, when
 * the class is initialized, from the microedition.locale system property. getText then looks up a
 * text ID in that language's row of the table. Callers pass the ID constants declared here, as in
 * Resource.getText(Resource.BACK), and never touch the table directly.
 */
public class Resource {

  /**
   * These are row indexes into data. The static block chooses one of them, and that row serves
   * every lookup for the rest of the run.
   */
  public static final int EN=0;
  public static final int FR=1;
  public static final int DE=2;
  public static final int ES=3;
  public static final int IT=4;

  /**
   * These are column indexes into every row of data. The numbers run from 0 without gaps and must
   * match the position of each text in every language row. A new ID therefore needs an entry at
   * the same place in all five rows, or every later text in a row is shifted.
   */
  public static final int EXIT=0;
  public static final int BACK=1;
  public static final int SAVE=2;
  public static final int DELETE = 3;
  public static final int NEW=4;
  public static final int EDIT=5;
  public static final int REPLY=6;
  public static final int MARKREAD=7;
  public static final int MARKUNREAD=8;
  public static final int GETMAIL=9;
  public static final int SENDALL=10;
  public static final int NEWMESSAGE=11;
  public static final int ADDRESSBOOK=12;
  public static final int SELECTADDRESS=13;

  public static final int ACCOUNT=14;
  public static final int ACCOUNTS=15;
  public static final int ADDRESS=16;
  public static final int NAME=17;
  public static final int EMAIL=18;

  public static final int CONNECTTOINTERNET=19;
  public static final int CANTCONNECT=20;
  public static final int DISCONNECTED=21;
  public static final int GETNUMBERMESSAGES=22;
  public static final int CANCELED=23;
  public static final int MESSAGES=24;
  public static final int MESSAGE=25;

  public static final int TO=26;
  public static final int FROM=27;
  public static final int DATE=28;
  public static final int SUBJECT=29;
  public static final int BODY=30;
  /**
   * ProgressForm uses CANCEL and BACK as its two command labels, and creates both with type
   * Command.BACK.
   */
  public static final int CANCEL=31;
  public static final int FOLDER=32;
  public static final int PLEASEWAIT=33;
  public static final int ACCOUNTNAME=34;
  public static final int POPHOST=35;
  public static final int POPPORT=36;
  public static final int POPUSERNAME=37;
  public static final int POPPASSWORD=38;
  public static final int SMTPHOST=39;
  public static final int SMTPPORT=40;
  public static final int EMAILNAME=41;
  public static final int EMAILADDRESS=42;
  public static final int REPLYADDRESS=43;
  public static final int ACCOUNTACTIVE=44;
  public static final int DOWNLOADMAIL=45;
  public static final int MESSAGESSENT=46;
  /**
   * NEWMESSAGES and MESSAGESTOOBIG begin with a space because ProgressForm puts them straight
   * after a count: " "+3+" new message(s)" gives " 3 new message(s)".
   */
  public static final int NEWMESSAGES=47;
  public static final int ABOUT=48;
  public static final int SENDMAIL=49;
  public static final int ERRORSENDINGMAIL=50;
  public static final int DELETEALL=51;
  public static final int INBOX=52;
  public static final int OUTBOX=53;
  public static final int SENT=54;
  public static final int DELETED=55;
  public static final int START=56;
  public static final int HELP=57;
  public static final int DONE=58;
  /**
   * ProgressForm shows this text when Cancel is pressed, while the current transfer is still
   * finishing.
   */
  public static final int FINISHMESSAGE=59;
  /**
   * These two texts span several lines: some rows break lines with "\r\n" in HELPTEXT, and
   * ABOUTTEXT uses "\n".
   */
  public static final int HELPTEXT=60;
  public static final int ABOUTTEXT=61;
  public static final int MESSAGESTOOBIG=62;


  /**
   * This value is read while data is built, so it must stay declared above data. Static fields
   * initialize in text order; if it were moved below data it would still be null there and print
   * as "ver null". Changing it at run time does not alter the texts that are already built.
   */
  public static String VERSION_NUMBER="1.103";
  /**
   * There is one row per language constant and one column per text ID, so data[DE][BACK] holds the
   * German text for Back. Every row must keep its entries in ID order. One missing entry moves
   * each later text onto the wrong ID and lets the highest ID run past the end of the row. Some
   * rows keep English wording for a few entries, such as the last entry of the FR and ES rows.
   */
  private static String[][] data={
      {/*EN*/"Exit", "Back", "Save", "Delete","New",
      "Edit","Reply","Mark as read","Mark as unread","Get mail",
      "Send all", "New message","Address book","Select address","Account",

      "Accounts", "Address", "Name", "Email", " connecting",
      " can't connect to account:", " disconnected", " get number of messages"," Canceled","messages",
      "Message", "To:", "From:", "Date:", "Subject:", "Body:", "Cancel", "Folder:", "Please wait...","Account name",
      "POP host", "POP port", "POP username","POP password","SMTP host",
      "SMTP port", "Email name", "Email address", "Reply address", "Account active",
      "Download mail", " messages sent", " new message(s)","About","Send mail",
      "error sending mail","Delete all","Inbox","Outbox","Sent",
      "Deleted","Start","Help", "Done", "finishing current message",
      "Use navi keys up/down/left/right and select the desired operation with selector softkey.\r\n"+
      "If you want to download mail, go to Inbox folder and select \"Get messages\" from menu\r\n"+
      "If you want to send mail go to Outbox folder and select \"Send mail\" ",
      "ver "+VERSION_NUMBER+"\n(c)2001 Nordwind Labs\n"+
      "www.\nnordwind.example" ," message(s) too big to download"
      }
    ,
      {/*FR*/"Quitter", "Retour", "Sauvegarder", "Effacer","Nouveau",
      "Editer","Repondre", "Marquer en lu", "marquer en non lu", "Recevoir mail",
      "Tout envoyer", "Nouveau message", "Répertoire","Sélectionner adresse","Compte",

      "Comptes", "Adresse", "Nom", "Email", " Connection en cours",
      " Connection au compte impossible:", " Déconnecté", " Recevoir le nombre de messages"," Annulé", "Messages",
      "Message", "Ŕ:", "De:", "Date:", "Sujet:","Contenu:","Annuler","Dossier:","Patientez SVP","Nom du compte",
      "Hôte POP", "Port POP", "Nom d'utilisateur POP", "Mot de passe POP", "Hôte SMTP",
      "Port SMTP", "Nom Email", "Adresse Email", "Adresse de réponse", "Compte actif",
      "Télécharger mail", " Messages envoyés", " Nouveaux messages","ŕ propos","Envoyer mail"
      ,"erreur ŕ l'envoie du mail","effacer tout","Courrier en arrivée","Envoyés","Envoyé",
      "effacé","Démarrer","Aide", "Terminé", "Finition du message courant","Utilisez les touches de navigation vers haut/bas/gauche/droite et sélectionnez l'opération souhaitée avec la touche d'écran. Si vous désirez télécharger vos mails, ouvrez la boîte de réception et sélectionnez \"Recevoir messages\" ŕ partir du menu. Si vous souhaitez envoyer un mail, ouvrez la boîte d'envoie et sélectionnez \"Envoyer Mail\"",
      "ver "+VERSION_NUMBER+"\n(c)2001 Nordwind Labs\n"+
      "www.\nnordwind.example"," message(s) too big to download"
      }
    ,
      {/*DE*/"Beenden", "Zurück", "Speichern", "Löschen", "Neu",
      "Editieren","Antworten","Gelesen", "Nicht gelesen", "Empfange EMail",
      "Sende EMail", "Neue EMail", "Adressbuch","Adresse auswählen","EMailzugang",
      "EMailzugänge", "Adresse", "Name", "EMail", " verbinden",
      " keine Verbindung zum Mailzugang", " Verbindung abgebrochen", " empfange Anzahl der Mails"," Abgebrochen","EMails",
      "EMail", "An:", "Von:", "Datum:", "Betreff:","Nachricht:",
      "Abbruch", "Ordner:","Bitte warten ...","Zugangsname", "POP Host",
      "POP Port", "POP Benutzername", "POP Passwort", "SMTP Host","SMTP Port",
      "Email Name", "Email Adresse", "Antwortadresse", "Zugang aktiv","Empfange Mail",
      " EMail gesendet", " Neue EMail","Über","Sende EMail","Fehler beim senden",
      "Lösche alles","Posteingang","Postausgang","Senden","Gelöscht",
      "Starten","Hilfe","Fertig","Beende aktuelle EMail","Benutzen Sie die Steuertasten (Navikey) um die gewüschte Aktion auszuwählen, anschließend können Sie diese Aktion uber die linke Softkeytaste aktivieren.\r\n Konfigurieren Sie zuerst Ihren EMail Zugang über \"EMailzugänge\". Anschliessend können Sie Emails herunterladen über \"Posteingang\"/\"Optionen\"/\"Empfange Emails\" und versenden über \"Postausgang\"/\"Optionen\"/\"Sende Email\"",
      "ver "+VERSION_NUMBER+"\n(c)2001 Nordwind Labs\n"+
      "www.\nnordwind.example"," Email(s) fuer Empfang zu gross"
      }
     ,
      {/*ES*/"Salir", "Atras", "Guardar", "Borrar","Nuevo",
      "Editar","Responder","Marcar como leido", "Marcar como no leido", "Coger correo",
      "Mandar a todos", "Mensage nuevo", "Agenda","Seleccionar dirección","Cuenta",
      "Cuentas", "Dirección", "Nombre","Correo electrónico", "Conectando",
      "No puede conectar a la cuenta", " Desconectado"," Coger el número de mensages", " Cancelado","mensages",
      "Mensage", "A:", "De:", "Fecha:", "Asunto", "Cuerpo:",
      "Cancelar","Carpeta:","Espere por favor","Nombre de cuenta","Servidor POP",
      "Puerto POP","Nombre de usuario POP","Contraseńa POP","Servidor SMTP","Puerto SMTP",
      "Nombre de correo electrónico","Dirección de correo electronico","Dirección de respuesta","Cuenta activa","Bajar correo",
      "Mensages enviados", "Mensages nuevos","Sobre","Enviar correo","Error enviando correo",
      "Borrar todo","Buzón de entrada","Buzón de salida","Enviado","Borrado",
      "Empezar","Ayuda","Hecho","Acabando mensage","Usar tecla de control arriba/abajo/izq./dcha. y seleccionar la operación deseada con la tecla de display\r\n Si quiere bajar correo electrónico, vaya al buzón de entrada y seleccione \"Coger mensages\" desde el menu\r\n Si desea mandar correo electronico, vaya a el buzón de sálida y seleccione \"Enviar correo electrónico\"",
      "ver "+VERSION_NUMBER+"\n(c)2001 Nordwind Labs\n"+
      "www.\nnordwind.example"," message(s) too big to download"
      }
    ,
      {/*IT*/"Esci", "Indietro", "Salva", "Cancella","Nuovo",
      "Modifica","Replica","Segna come gia letto", "Segna come da leggere", "Connetti al server",
      "Invia tutto", "Nuovo messaggio", "Rubrica degli indirizzi","Scegli indirizzo","Codice d'accesso",
      "Codici d'accesso", "Indirizzo", "Nome", "Posta elettronica", "  Collegamento",
      " Impossibilita di collegamento all'utente", " Disconnesso", " Leggi messaggi"," Annullato", " Messaggi",
      " Messaggio", "Destinatario:", "Nittente:", "Data:", "Argomento:","Testo:",
      "Annulla","Cartella:","Attendi...","Nome dell'utente","Host POP",
      "Porta POP ","Nome utente POP","Password POP","Host SMTP","Posta SMTP",
      "Nome utente posta elettronica","Indirizzo posta elettronica","Indirizzo messaggio replica al mittente","Utente attivato", "Scarica messaggio",
      " Messaggi inviati", " Nuovo(-i) messaggio(-i)","Notizie", "Invia messaggio","Errore d'invio messaggio",
      "Cancella tutto","Messaggi ricevuti","Messaggi da inviare","Messaggi inviati","Cancellato",
      "Avvio","Aiuto","Completato","Fine messaggio","Usa tastierino movimenti su/giu/sinistra/destra per selezionare l'operazione voluta tramite tasto selezione softkey.\r\nPer scaricare un messaggio, apri la cartella dei messaggi ricevuti e seleziona \"Leggi messaggi\" dal menu.\r\nPer spedire un messaggio, scegli la cartella messaggi da inviare e digita invia messaggio",
      "ver "+VERSION_NUMBER+"\n(c)2001 Nordwind Labs\n"+
      "www.\nnordwind.example", "Messaggio(-i) troppo esteso(-i) per essere scaricato"
      }
  };

  /**
   * Starts as EN and is then overwritten by the static block, which runs after this initializer
   * because it comes later in the class.
   */
  private static int language=EN;

  static{
    // The property may be absent, in which case getProperty returns null and the language falls
    // back to EN.
    String lang=System.getProperty("microedition.locale");
    if (lang==null) language=EN;
    else if(lang.equals("en")||lang.equals("en-us")){
      language=EN;
    }
    else if (lang.startsWith("de")){
      language=DE;
    }
    else if (lang.startsWith("es")){
      language=ES;
    }
    else if (lang.startsWith("fr")){
      language=FR;
    }
    else if (lang.startsWith("it")){
      language=IT;
    }
    else language=EN;
  }

  /**
   * The chosen row is indexed directly with no checks, so an ID below 0 or past the row's last
   * entry throws ArrayIndexOutOfBoundsException.
   */
  public static String getText(int number){
    return data[language][number];
  }

}
