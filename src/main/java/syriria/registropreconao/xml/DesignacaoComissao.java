package syriria.registropreconao.xml;

/**
 * Holds one designation act's number and year as Strings; ComissaoLicitacao keeps a list of these.
 */
public class DesignacaoComissao {

    private String numAtoDesignacao;
    private String anoAtoDesignacao;

    public void setNumAtoDesignacao(String numAtoDesignacao) {
        this.numAtoDesignacao = numAtoDesignacao;
    }

    public void setAnoAtoDesignacao(String anoAtoDesignacao) {
        this.anoAtoDesignacao = anoAtoDesignacao;
    }
}
